package com.garnolia.mela;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Base of the app's tests: the local API and socket server for each test, users registered on it,
 * and the app's screens opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    /**
     * Every screen a test opens, so that stopServer can close it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static fields between tests: the app's singletons start anew, as in a new process.
        for (Class<?> type : new Class<?>[] {DataManager.class, com.garnolia.mela.socket.ChatSocketClient.class,
                com.garnolia.mela.manager.SocketListenerManager.class, com.garnolia.mela.pay.PayManager.class,
                com.garnolia.mela.config.RemoteConfigManager.class, com.garnolia.mela.presenter.VersionPresenter.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                // Only fields whose type is the class itself, the singleton instance, are cleared;
                // other statics keep their values.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    // Needed for fields that are not visible from this class.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = ApiServer.start();
        // The user allows every permission the app asks for.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the app requests, so its permission checks pass.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void stopServer() throws Exception {
        // The screens live on in the process: closing them keeps their timers and listeners out of the next test.
        for (ActivityController<?> controller : opened) {
            // A test may already have destroyed a screen, for example by finishing it.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The server stops after the screens close, so no screen is still calling it.
        server.shutdown();
    }

    /** Registers an email account on the server; the answer holds "token" and "user". */
    protected JsonObject register(String email) {
        JsonObject login = new JsonObject();
        login.addProperty("accountType", "1");
        login.addProperty("accountId", email);
        login.addProperty("name", email.substring(0, email.indexOf('@')));
        return server.store().login(login);
    }

    /** Registers the account and stores its token and user, as a finished login does. */
    protected UserBean signIn(String email) {
        JsonObject login = register(email);
        UserBean user = new Gson().fromJson(login.get("user"), UserBean.class);
        DataManager.getInstance().saveToken(login.get("token").getAsString());
        DataManager.getInstance().saveMyUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds; the servers answer on their own threads. */
    protected void waitFor(BooleanSupplier condition) {
        // Ten seconds in all.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-thread tasks posted so far, including callbacks from the servers'
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A short pause gives the server threads time without busy spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() brings the screen to resumed and visible, as a real launch does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Opens a page in an EmptyActivityNPC0, as gotoPager does. */
    protected EmptyActivityNPC0 openPage(Class<?> page, Bundle args) {
        return openPageController(page, args).get();
    }

    protected ActivityController<EmptyActivityNPC0> openPageController(Class<?> page, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityNPC0.class)
                .putExtra("FRAGMENT_NAME", page.getName());
        if (args != null) {
            // The args share the intent's extras, so a "FRAGMENT_NAME" key in args would replace
            // the page.
            intent.putExtras(args);
        }
        return start(EmptyActivityNPC0.class, intent);
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call takes the intent off the queue, so the next call returns the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static int id(String name) {
        // getIdentifier gives 0 for an unknown name, and view() then fails with that name.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    protected static <V extends View> V view(Activity activity, String name) {
        V view = activity.findViewById(id(name));
        assertNotNull("no view " + name, view);
        return view;
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }
}
