/*
 * Runs the launch flow: on Android 6.0 and later it first asks for storage write permission, then
 * reads any Firebase Dynamic Link from the launch intent and routes the user. The call order is
 * requestPermission (or the permission result), then dynamicLink, then afterRequestPermission, and
 * for a signed-in, non-anonymous user, userStatus. Invite parameters from a link are saved to
 * AppSettings under "DynamicLinks" as JSON before routing. Routing depends on the stored token and
 * the cached user: with no token it opens phone login, and otherwise it opens MainActivityNPC0
 * with a from-splash flag.
 */
package com.garnolia.mela.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.config.FirebaseTracker;
import com.garnolia.mela.fragment.LoginPhoneFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivityNPC0 extends AppCompatActivity {
    /**
     * Ties the permission request to its result, so onRequestPermissionsResult only continues the
     * flow for this request.
     */
    private static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    private static final String[] APP_NEED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runtime permission prompts exist only from API 23 (M), so older devices go straight to
        // link handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            dynamicLink();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flow continues whether the permission was granted or denied, because grantResults is
        // never read.
        if (requestCode == EXTERNAL_STORAGE_REQ_CODE) {
            dynamicLink();
        }
    }

    /**
     * Picks the next screen from DataManager state, so it must run after any link data has been
     * saved.
     */
    private void afterRequestPermission() {

        UserBean userBean=DataManager.getInstance().getMyUserInfo();
        // A null or empty token means there is no session, so the user is sent to the phone login
        // fragment hosted in EmptyActivityNPC0.
        if (TextUtils.isEmpty(DataManager.getInstance().getToken())){
            Intent intent = new Intent(SplashActivityNPC0.this, EmptyActivityNPC0.class);
            intent.putExtra(EmptyActivityNPC0.FRAGMENT_NAME, LoginPhoneFragment.class.getName());
            startActivity(intent);
            finish();
        }else if (userBean.isAnonymous()){
            Intent intent = new Intent(SplashActivityNPC0.this, MainActivityNPC0.class);
            intent.putExtra("key_come_from_splash", true);
            startActivity(intent);
            finish();
        }else{
            Intent intent = null;
            if (TextUtils.isEmpty(userBean.getAvatar())) {
                intent = new Intent(SplashActivityNPC0.this, MainActivityNPC0.class);
            }else {
                intent = new Intent(SplashActivityNPC0.this, MainActivityNPC0.class);
            }
            // This branch does not call finish here; the splash closes only in userStatus once the
            // status call returns a result.
            intent.putExtra("key_come_from_splash", true);
            startActivity(intent);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userStatus();
                }
            });

        }
    }
    /**
     * Signs in anonymously with Firebase Auth, then writes referred_by and referred_source under
     * users/<uid> in the Realtime Database.
     */
    private void createAnonymousAccountWithReferrerInfo(String refby,String source) {
        FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // Signed in
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid());
                userRef.child("referred_by").setValue(refby);
                userRef.child("referred_source").setValue(source);
            }
        });
    }
    /**
     * Routing happens only inside the success listener. The listener is bound to this activity, so
     * it is dropped if the activity stops before the lookup completes.
     */
    private void dynamicLink(){

        // See if the app was opened by an App Link, and if so, it will be passed along in the
        // Dynamic Links SDK.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(SplashActivityNPC0.this , new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // The result is null when the app was not opened from a dynamic link.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if(deepLink==null){
                            FirebaseTracker.logEvent("on_pending_dynamic_link_successs_android","deepLink = null");
                            AppUtils.logMessage(0,"on_pending_dynamic_link_successs_android","deepLink = null");

                        }else if(deepLink.getBooleanQueryParameter("invitedby",false)) {
                            FirebaseTracker.logEvent("on_pending_dynamic_link_successs_android","invitedby = true");
                            AppUtils.logMessage(0,"on_pending_dynamic_link_successs_android","invitedby = "+"true");

                            try {
                                JSONObject json = new JSONObject();
                                // The same presence test decides whether source is recorded. A
                                // link without source saves only refby.
                                if (deepLink.getBooleanQueryParameter("source", false)) {
                                    String source = deepLink.getQueryParameter("source");
                                    json.put("source", source);
                                    AppUtils.logMessage(0, "on_pending_dynamic_link_successs_android", "source = " + source);

                                }
                                if (deepLink.getBooleanQueryParameter("invitedby", false)) {
                                    String refby = deepLink.getQueryParameter("invitedby");
                                    json.put("refby", refby);
                                    AppUtils.logMessage(0,"on_pending_dynamic_link_successs_android","refby = "+refby);
                                }
                                // For ?invitedby=u42&source=share, the stored JSON holds source
                                // "share" and refby "u42". Each later invite link overwrites the
                                // value.
                                AppSettings.getInstance().putString("DynamicLinks", json.toString() );

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            FirebaseTracker.logEvent("on_pending_dynamic_link_successs_android","invitedby = false");
                            AppUtils.logMessage(0,"on_pending_dynamic_link_successs_android","invitedby = "+"false");
                        }

                        // Reached on every success path, including the no-link and non-invite
                        // cases, so routing always follows a successful lookup.
                        afterRequestPermission();
                    }
                });
    }
    /**
     * Collects only the permissions not yet granted and requests just those. If none are missing,
     * it skips the prompt and handles the link directly.
     */
    public void requestPermission() {
        List<String> requestList = null;
        for (String per : APP_NEED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                if (requestList == null) {
                    requestList = new ArrayList<>();
                }
                requestList.add(per);
            }
        }
        // The null check covers the case where every permission was already granted and the list
        // was never created.
        if (requestList != null && !requestList.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[requestList.size()]), EXTERNAL_STORAGE_REQ_CODE);
        } else {
            dynamicLink();
        }
    }

    /**
     * Reports the "login" status to the server. finish runs only in the result callback, and both
     * error callbacks do nothing.
     */
    private void userStatus() {
        HttpMethods.getInstance().updateStatus("login", new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object result, String msg) {
                finish();
            }
        }, SplashActivityNPC0.this, new ErrorListener() {
            @Override
            public void onServerError(int code, String msg) {

            }

            @Override
            public void onConnectError(Throwable t) {

            }
        }));
    }
}
