/*
 * Runs the first login screen, offering guest, Google, Facebook and email sign-in, plus a link to
 * the email-only page. Every path ends in loginToServer with an account id and type: 1 email, 3
 * Google, 4 Facebook, 6 guest. That method saves the token and user, then onLoginComplete reports
 * the status and routes the user. The anonymousLogin field is set by loginToServer and later read
 * by onLoginComplete, where it picks the nickname and the destination. Google results come back
 * through onActivityResult into onReturnResult; other request codes go to the Facebook callback
 * manager.
 */
package com.garnolia.mela.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.TokenBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.AgeRequirementDialog;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.presenter.FacebookLoginPresenter;
import com.garnolia.mela.presenter.VersionPresenter;
import com.garnolia.mela.utils.AreaCodeUtils;
import com.garnolia.mela.web.WebActivityNPC0;

public class LoginPhoneFragment extends BaseFragment {
    /**
     * Written by onCodeSent when phone verification sends a code.
     */
    private String verificationId;
    /**
     * Created on the first Facebook tap and reused afterwards; released in onDestroy.
     * onReturnResult forwards results to it only while it exists.
     */
    private FacebookLoginPresenter facebookHelper;
    /**
     * Built on the first Google tap that finds no cached account, then reused for later sign-in
     * intents.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * The request code for the Google sign-in intent, matched again in onReturnResult.
     */
    private int RC_GOOGLE_SIGN_IN = 100;
    /**
     * Set true by the guest button, then overwritten in loginToServer from the account type. Read
     * in the server result callback and in onLoginComplete.
     */
    private boolean anonymousLogin;

    public LoginPhoneFragment() {
        new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Maps the verification failure to a message. Invalid credentials get
                // legal_number, too many requests get code_frequent, and anything else gets
                // code_failed_unknown.
                int messageId;
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    messageId = R.string.legal_number;
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    messageId = R.string.code_frequent;
                } else {
                    messageId = R.string.code_failed_unknown;
                }
                showToast(getString(messageId));
            }

            @Override
            public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                verificationId = id;
            }

        };
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    protected void initView(View rootView) {
        // Clears DataManager's stored object each time the view is built.
        DataManager.getInstance().setObject(null);
        setClickListeners(R.id.tv_login_with_anonymous, R.id.ivGoogle, R.id.tvLogin, R.id.ivFacebook,
            R.id.tv_login_with_email, R.id.tv_login_tips);
        // Loads the country codes and sets up RemoteConfigManager with the host activity before
        // the user can act.
        AreaCodeUtils.getInstance().loadCountryCodes();
        RemoteConfigManager.getInstance().init(getActivity());

        TextView tv_login_tips = getView().findViewById(R.id.tv_login_tips);
        tv_login_tips.setText(Html.fromHtml(getResources().getString(R.string.html_login_tips)));

        // The age requirement dialog appears every time the view is built. Links tapped inside it
        // open in the in-app web activity.
        AgeRequirementDialog dialog = new AgeRequirementDialog(new AgeRequirementDialog.OnLinkClickListener() {
            @Override
            public void onLinkClick(String s) {
                Intent intent = new Intent(getActivity(), WebActivityNPC0.class);
                intent.putExtra("URL", s);
                startActivity(intent);
            }
        });
        dialog.show(getChildFragmentManager(), "MyDialogFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_with_anonymous:
                // Loading is shown here because loginAnonymously does not show it. On failure it
                // is hidden again in loginAnonymously's listener.
                anonymousLogin = true;
                showLoading();
                loginAnonymously();
                break;
            case R.id.ivGoogle:
                // A cached Google account goes straight to the server login, with no intent and no
                // loading indicator.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
                if (account != null) {
                    loginWithGoogle(account);
                } else {
                    showLoading();
                    // Signs out of Firebase before opening the account picker. The client requests
                    // an ID token for google_client_id and the email address.
                    FirebaseAuth.getInstance().signOut();
                    if (googleSignInClient == null) {
                        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                        builder.requestIdToken(getString(R.string.google_client_id));
                        builder.requestEmail();
                        GoogleSignInOptions gso = builder.build();
                        googleSignInClient = GoogleSignIn.getClient(BaseApplication.getAppContext(), gso);
                    }

                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
                }

                break;
            case R.id.tvLogin:
                String email = getInputText(R.id.etEmail);
                int msgId;
                // Uses the same rules as the email screen: a valid email pattern and a password of
                // at least 6 characters. On a failure, msgId picks the single toast shown below.
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    msgId = R.string.email_empty;
                } else {
                    String password = getInputText(R.id.etPassword);
                    if (TextUtils.isEmpty(password) || password.length() < 6) {
                        msgId = R.string.login_password_errer;
                    } else {
                        signInWithEmail(email, password);
                        // On valid input this break leaves the switch, so the error toast is
                        // skipped.
                        break;
                    }
                }

                showToast(msgId);
                break;

            case R.id.ivFacebook:
                // The callback is registered only once, when the presenter is created. Cancelling
                // shows a toast. Success sends the Facebook user id as account type 4 with its
                // name and avatar.
                if (facebookHelper == null) {
                    facebookHelper = new FacebookLoginPresenter(getActivity());
                    facebookHelper.setCallback(new FacebookLoginPresenter.LoginCallback() {
                        @Override
                        public void onCancel() {
                            showToast(R.string.fb_login_failed);
                        }

                        @Override
                        public void onLoginSuccess(String userName, String avatar, String gender, String userId) {
                            loginToServer(userId, 4, userName, avatar);
                        }
                    });
                }
                facebookHelper.login();
                break;
            case R.id.tv_login_with_email:
                // Switches to LoginFragment, the email and password screen.
                gotoPager(LoginFragment.class, null);
                break;
            case R.id.tv_login_tips:
                Intent intent = new Intent(getActivity(), WebActivityNPC0.class);
                intent.putExtra("URL", "https://privacy-policy.example/privacy.html");
                startActivity(intent);
                break;
        }
    }

    private void loginWithGoogle(GoogleSignInAccount account) {
        String displayName = account.getDisplayName();
        // The Google account id is sent as type 3. A missing photo URL becomes an empty avatar
        // string, which later sends the user to profile setup.
        loginToServer(account.getId(), 3, displayName, account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
    }

    private void loginToServer(String accountId, int accountType, String userName, String avatar) {
        // Only the guest account (type 6) is anonymous, so a failed guest login does not mark the
        // next login.
        anonymousLogin = accountType == 6;
        HttpMethods.getInstance().loginThirdParty(accountId, accountId, accountType, userName, avatar,
            new ApiRequest(new ResultCallback<TokenBean>() {
                @Override
                public void onResult(TokenBean tokenBean, String msg) {
                    // The token is saved first. The guest flag is applied to the user before
                    // saving, and only when the server returned a user.
                    DataManager.getInstance().saveToken(tokenBean.getToken());
                    UserBean user = tokenBean.getUser();
                    if (anonymousLogin && user != null) {
                        user.setAnonymous(true);
                    }
                    DataManager.getInstance().saveMyUserInfo(user);
                    hideLoading();
                    // Skipped when the fragment is detached; otherwise onLoginComplete runs on the
                    // UI thread after loading is hidden.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoginComplete();
                            }
                        });
                    }
                }
            }, getActivity(), (BaseActivityNPC0) getActivity()));
    }

    /**
     * Follows the same email flow as LoginFragment. An unknown user leads to sign-up, each other
     * failure hides loading, and success logs in to the server as type 1.
     */
    private void signInWithEmail(String email, String password) {
        showLoading();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    loginToServer(email, 1, null, null);
                } else {
                    if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                        // No account for this address yet: create one
                        signUpWithEmail(email, password);
                    } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        showToast(R.string.email_error);
                        hideLoading();
                    } else {
                        showToast(R.string.email_login_failed);
                        hideLoading();
                    }
                }
            }
        });
    }

    /**
     * Runs while loading is still showing from signInWithEmail. Only its failure branches hide it.
     */
    private void signUpWithEmail(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    loginToServer(email, 1, null, null);
                } else {
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        showToast(R.string.email_pwd_error);
                        hideLoading();
                    } else {
                        showToast(R.string.email_login_failed);
                        hideLoading();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and drops the reference, so later results are not forwarded to
        // it.
        if (facebookHelper != null) {
            facebookHelper.clear();
            facebookHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The Google sign-in result comes back to this page under its own request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the result into the shared onReturnResult handler.
        onReturnResult(requestCode, resultCode, data);
    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        // Either code is handled as a Google sign-in result: the returned intent is turned into a
        // sign-in task.
        if (requestCode == RC_GOOGLE_SIGN_IN || requestCode == 65636) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handlerGoogleTask(task);
        } else {
            // Pass the activity result back to the Facebook SDK
            if (facebookHelper != null) {
                // Any other code is forwarded to Facebook only if the Facebook button has been
                // used; otherwise it is ignored.
                facebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void handlerGoogleTask(Task<GoogleSignInAccount> completedTask) {

        try {
            // Hides loading before reading the result, so the success path ends the indicator as
            // well.
            hideLoading();
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginWithGoogle(account);
        } catch (ApiException e) {
            onGoogleLoginFailed();
        }

    }

    private void onGoogleLoginFailed() {
        hideLoading();
        showToast(R.string.google_login_failed);
    }

    /**
     * Signs in to Firebase as an anonymous user and uses its uid as the type 6 account id.
     */
    private void loginAnonymously() {
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // With no current user after a successful task, no server login starts.
                    if (user != null)
                        loginToServer(user.getUid(), 6, null, null);
                } else {
                    // A failed anonymous sign-in hides loading and shows no message.
                    hideLoading();
                }
            }
        });
    }

    /**
     * Reports the "login" status and routes the user in its callback. Guest users get their uid as
     * nickname, are saved again and go to the main activity. For example, uid 12345 becomes the
     * nickname "12345". Other users without an avatar go to SetProfileFragment; the rest go to the
     * main activity.
     */
    private void onLoginComplete() {
        HttpMethods.getInstance().updateStatus("login",
            new ApiRequest(new ResultCallback() {

                @Override
                public void onResult(Object o, String msg) {
                    UserBean user = DataManager.getInstance().getMyUserInfo();
                    if (anonymousLogin) {
                        if (getActivity() != null) {
                            // Anonymous users get their uid as nickname
                            user = DataManager.getInstance().getMyUserInfo();
                            user.setNickname("" + user.getUid());
                            DataManager.getInstance().saveMyUserInfo(user);

                            Intent intent = new Intent(getActivity(), MainActivityNPC0.class);
                            intent.putExtra("key_come_from_splash", true);
                            startActivity(intent);
                        }
                    } else {
                        if (TextUtils.isEmpty(user.getAvatar())) {
                            gotoPager(SetProfileFragment.class, null);
                        } else {
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), MainActivityNPC0.class);
                                intent.putExtra("key_come_from_splash", true);
                                startActivity(intent);
                            }
                        }
                    }

                    // Runs after either route, even when the fragment was detached and no screen
                    // was opened.
                    finishLogin();
                    VersionPresenter.getInstance().dismissDialog();
                }
            }, getActivity(), false, (BaseActivityNPC0) getActivity()));
    }
}
