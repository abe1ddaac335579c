/*
 * Host for local runs: Robolectric stands in for the Android device. Starts the stubs/ servers,
 * launches SplashActivityNPC0, follows every screen the app opens and prints what each shows.
 * Commands on standard input: click <id>[#n], type <id>[#n] <text>, enter <id>[#n], back, wait [ms],
 * show, quit. The device stands at a fix in Mumbai (GPS and network), which its geocoder names.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.mela.activity.SplashActivityNPC0;
import com.garnolia.mela.msg.service.PlayService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MelaStart.DeviceGeocoder.class)
public class MelaStart {
    private static final double LATITUDE = 19.0596, LONGITUDE = 72.8295;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(MelaStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(LATITUDE);
            fix.setLongitude(LONGITUDE);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).setLastKnownLocation(provider, fix);
        }
        // The device plays any sound it is given, such as a ringtone (Robolectric's MediaPlayer.create answers null otherwise).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Robolectric's bindService hands out only registered binders; the chat screen binds PlayService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.setupService(PlayService.class).onBind(null));
        launch(new Intent(app, SplashActivityNPC0.class));
        settle(1500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "click": {
                        // As a tap on the device: a view that takes no clicks leaves it to the nearest parent that does.
                        View view = find(words[1]);
                        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                        view.performClick();
                        break;
                    }
                    case "type":
                        ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "enter":
                        // The keyboard's action key (done) on a text box.
                        ((EditText) find(words[1])).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                        break;
                    case "back":
                        Dialog dialog = topDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        } else {
                            // The back key as the device delivers it: down, then up.
                            Activity top = stack.peek().get();
                            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                        }
                        break;
                    case "wait":
                        settle(words.length > 1 ? Long.parseLong(words[1]) : 2000);
                        break;
                    case "show":
                    case "":
                        break;
                    default:
                        System.out.println("? commands: click <id>[#n], type <id>[#n] <text>, enter <id>[#n], back, wait [ms], show, quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle(1500);
            show();
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper, its clock keeping pace, while the servers answer, opening started activities and closing finished ones. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.IntentForResult asked = stack.isEmpty() ? null : shadowOf(stack.peek().get()).getNextStartedActivityForResult();
            if (asked != null && asked.intent.getComponent() == null) {
                // A screen outside the app (sign-in, a picker) answers as the user leaving it; stand-ins decide the result.
                shadowOf(stack.peek().get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                continue;
            }
            boolean popped = false;
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    stack.remove(controller);
                    controller.pause().stop().destroy();
                    popped = true;
                }
            }
            if (popped && !stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            Thread.sleep(50);
        }
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    private View find(String name) {
        String[] parts = name.split("#");
        int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(root(), id, found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (id == 0 || found.size() <= n) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return found.get(n);
    }

    private void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed ==");
            return;
        }
        Activity top = stack.peek().get();
        Dialog dialog = topDialog();
        System.out.println("== " + top.getClass().getSimpleName()
                + (top.getIntent().hasExtra("FRAGMENT_NAME") ? " / " + top.getIntent().getStringExtra("FRAGMENT_NAME").replaceAll(".*\\.", "") : "")
                + (dialog != null ? " + dialog" : "") + " ==");
        print(root(), "");
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && (name != null || ((TextView) view).length() > 0)) {
            TextView text = (TextView) view;
            System.out.println(indent + (name != null ? name : "-") + ": "
                    + (view instanceof EditText ? "[" + text.getText() + "] " + (text.getHint() != null ? text.getHint() : "") : "\"" + text.getText() + "\""));
        } else if (name != null && (view instanceof ImageView || view.isClickable())) {
            System.out.println(indent + name + (view instanceof ImageView ? ": (image)" : ": (button)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), name != null ? indent + "  " : indent);
            }
        }
    }

    /** The device's geocoder: it knows the address of the device's own position and no other. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Only a point within 0.01 degrees of the fixed position on both axes, with maxResults
            // above zero, gets an address; any other point gets an empty list. Android's Geocoder
            // instead looks up any place through its backend service. It also throws
            // IllegalArgumentException for a latitude outside -90 to 90 or a longitude outside
            // -180 to 180, a check this shadow does not make.
            if (Math.abs(latitude - LATITUDE) < 0.01 && Math.abs(longitude - LONGITUDE) < 0.01 && maxResults > 0) {
                Address address = new Address(Locale.ENGLISH);
                address.setAddressLine(0, "Bandra West, Mumbai, Maharashtra, India");
                address.setLocality("Mumbai");
                address.setAdminArea("Maharashtra");
                found.add(address);
            }
            return found;
        }
    }
}
