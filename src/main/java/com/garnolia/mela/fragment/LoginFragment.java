/*
 * Runs the email and password login screen. A tap on the login button checks the input, then signs
 * in through Firebase Auth. If no account exists for that email, it creates one and continues.
 * After either succeeds, loginToServer sends the email to the app server as account type 1 and
 * saves the returned token and user. It then reports the login status and opens either profile
 * setup or the main activity. Loading is shown once at sign-in and hidden on each failure branch
 * or when the server answers.
 */
package com.garnolia.mela.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.TokenBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.presenter.VersionPresenter;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.web.WebActivityNPC0;

public class LoginFragment extends BaseFragment {

    @Override
    public void onLazyLoad() {
    }

    @Override
    protected void initView(View rootView) {
        // All four views route to this fragment's onClick, which picks the action by view id.
        setClickListeners(R.id.ivPasVisible, R.id.tvForget, R.id.tvLogin, R.id.tv_login_tips);
        TextView tv_login_tips = rootView.findViewById(R.id.tv_login_tips);
        tv_login_tips.setText(Html.fromHtml(getResources().getString(R.string.html_login_tips)));
        // The tag holds the visibility toggle as a Boolean and starts false. onClick casts it to
        // boolean, so it must be set here before any tap.
        rootView.findViewById(R.id.ivPasVisible).setTag(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPasVisible:
                // The tag is flipped only after the input type and icon change, so each tap
                // switches between the two branches below.
                boolean pasVisible = (boolean) view.getTag();
                ImageView imageView = (ImageView) view;
                EditText etPassword = findView(R.id.etPassword);
                if (pasVisible) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imageView.setImageResource(R.drawable.login_password_visible);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imageView.setImageResource(R.drawable.login_password_unvisible);
                }
                view.setTag(!pasVisible);
                break;
            case R.id.tvLogin:
                String email = getInputText(R.id.etEmail);
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showToast(R.string.email_empty);
                    return;
                }
                String password = getInputText(R.id.etPassword);
                // The password is checked only once the email passes, and it needs at least 6
                // characters: "12345" is rejected, "123456" is accepted.
                if (TextUtils.isEmpty(password) || password.length() < 6) {
                    showToast(R.string.login_password_errer);
                    return;
                }
                // Loading starts inside signInWithEmail, so input errors never leave an indicator
                // showing.
                signInWithEmail(email, password);

                break;
            case R.id.tv_login_tips:
                // Opens the privacy policy page in the in-app web activity, passing the address in
                // the "URL" extra.
                Intent intent = new Intent(getActivity(), WebActivityNPC0.class);
                intent.putExtra("URL", "https://privacy-policy.example/privacy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * The completion listener is tied to the host activity, so results come back through that
     * activity. Every branch either moves on to sign-up or the server login, or hides loading
     * itself.
     */
    private void signInWithEmail(String email, String password) {
        showLoading();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // The email serves as the server-side account id; name and avatar are null for
                    // email accounts.
                    loginToServer(email, 1, null, null);
                } else {
                    if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                        // No account for this address yet: create one
                        signUpWithEmail(email, password);
                    } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        // A bad password or malformed credential ends the attempt here, so loading
                        // has to be hidden in this branch.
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
     * Called only from the unknown-user branch of signInWithEmail while loading is still showing,
     * so it does not show loading again. On success it joins the same server login as a normal
     * sign-in.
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

    /**
     * The email is passed twice as the first two arguments of loginThirdParty. The callback saves
     * the token and then the user before hiding loading, so the screens opened afterwards can read
     * both from DataManager.
     */
    private void loginToServer(String email, int accountType, String userName, String avatar) {
        HttpMethods.getInstance().loginThirdParty(email, email, accountType, userName, avatar,
            new ApiRequest(new ResultCallback<TokenBean>() {
                @Override
                public void onResult(TokenBean tokenBean, String msg) {
                    DataManager.getInstance().saveToken(tokenBean.getToken());
                    DataManager.getInstance().saveMyUserInfo(tokenBean.getUser());
                    hideLoading();

                    // Skipped when the fragment is detached; otherwise the status report runs on
                    // the UI thread.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoginSuccess();
                            }
                        });
                    }

                    // The route is chosen here and does not depend on the status request. A saved
                    // user with an empty avatar goes to SetProfileFragment. Anyone else goes to
                    // MainActivityNPC0 with key_come_from_splash set to true.
                    if (TextUtils.isEmpty(tokenBean.getUser().getAvatar())) {
                        gotoPager(SetProfileFragment.class, null);
                    } else {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), MainActivityNPC0.class);
                            intent.putExtra("key_come_from_splash", true);
                            startActivity(intent);
                        }

                    }

                }
            }, getActivity(), (BaseActivityNPC0) getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logMessage(1, "LoginFragment", "onResume");
    }

    /**
     * Reports the "login" status to the server. Only this request's callback calls finishLogin and
     * closes the version dialog.
     */
    private void onLoginSuccess() {
        HttpMethods.getInstance().updateStatus("login",
            new ApiRequest(new ResultCallback() {

                @Override
                public void onResult(Object o, String msg) {
                    finishLogin();
                    VersionPresenter.getInstance().dismissDialog();
                }
            }, getActivity(), false, (BaseActivityNPC0) getActivity()));
    }
}
