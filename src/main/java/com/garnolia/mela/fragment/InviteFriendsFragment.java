/*
 * Shows the user's invite reward and invited-user counts and offers several ways to share an
 * invite text. The text starts as a fixed message with a default link. createInviteLink asks
 * Firebase Dynamic Links for a short link built from the user's invite code and, when it arrives,
 * replaces the text with that link. Each share button sends whatever inviteText holds at the
 * moment of the tap. The Facebook share returns a CallbackManager that onReturnResult feeds with
 * activity results.
 */
package com.garnolia.mela.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.InviteInfoBean;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.ShareUtils;

public class InviteFriendsFragment extends BaseFragment {


    @Override
    protected void initView(View contentView) {
        setTextRes(R.id.tvTitle, R.string.invite_friend);
        ((TextView) findView(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        rewardText = contentView.findViewById(R.id.tv_reward);
        userCountText = contentView.findViewById(R.id.tv_invite_user);

        // Used by any share tapped before the short link has been created.
        inviteText = "Hey, I found a lot hot girls on Pyar. You will like it too!\nhttps://invite.example/app";

        // Link creation runs asynchronously, so this call returns before inviteText changes.
        createInviteLink();

        setClickListeners(R.id.ll_google
                , R.id.ll_facebook
                , R.id.ll_instagram
                , R.id.ll_whatsapp
                , R.id.ll_message
                , R.id.ll_copy_link);

        loadInviteInfo();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_friends;
    }


    private String inviteText;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_google:
                ShareUtils.shareTextIntent(inviteText, (BaseActivityNPC0) getActivity());
                break;

            case R.id.ll_facebook:
                // Kept so that onReturnResult can pass the Facebook share result back to the SDK.
                callbackManager =  ShareUtils.shareToFacebook(inviteText, getResources().getString(R.string.share_title), this);
                break;

            case R.id.ll_instagram:
                ShareUtils.shareToInstagram(inviteText, this);
                break;

            case R.id.ll_whatsapp:
                ShareUtils.shareToWhatsApp(inviteText, this);
                break;

            case R.id.ll_message:
                ShareUtils.sendSms(inviteText, (BaseActivityNPC0) getActivity());
                break;

            case R.id.ll_copy_link:
                ShareUtils.copyToClipboard(inviteText, (BaseActivityNPC0) getActivity());
                break;
        }
    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        // Stays null until the Facebook share button has been used.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);

//文件
        if (requestCode == 111) {
            AppUtils.logMessage(0, "InviteFriendsFragment", "REQUEST_FILE_SELECT_CODE");
        }

    }

    private CallbackManager callbackManager;


    private void createInviteLink() {

        AppUtils.logMessage(1, "###", "###### Create link ########");
        // Needs my user info; null info throws here and stops initView.
        final String inviteCode = DataManager.getInstance().getMyUserInfo().getMyCode();

        String configuredDomain = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.INVITE_LINK_DOMAIN_KEY);
        // An empty or missing remote value falls back to the built-in domain.
        String inviteLinkDomain = TextUtils.isEmpty(configuredDomain) ? "https://invite.example/app" : configuredDomain;


        String domainUriPrefix;

        // Longer URLs drop their last path segment to form the URI prefix
        String subStr[] = inviteLinkDomain.split("/");
        // For example, scheme, host and one path segment split on "/" into four parts (scheme, an
        // empty part, host, segment), so the prefix is everything before the last "/". Scheme and
        // host alone give three parts and are used unchanged.
        if (subStr.length > 3) {
            domainUriPrefix = (String) inviteLinkDomain.subSequence(0, inviteLinkDomain.lastIndexOf("/"));
        } else {
            domainUriPrefix = inviteLinkDomain;
        }
        // The deep link is the full configured domain, path included, with the invite code and a
        // fixed source added as query parameters.
        String link = inviteLinkDomain + "?invitedby=" + inviteCode + "&source=Pyer";

        AppUtils.logMessage(1, "###", "domain.length = " + subStr.length + "\nDomainUriPrefix = " + domainUriPrefix + "\ninviteLinkDomain = " + configuredDomain + "\nlink = " + link);

        String packageName = AppUtils.getPackageName(getActivity());
        // Build FDL.
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance()
                .createDynamicLink();


        builder.setLink(Uri.parse(link));
        builder.setDomainUriPrefix(domainUriPrefix);

        // The Android parameters name this app's package with minimum version 1; the iOS block
        // below uses fixed values.
        DynamicLink.AndroidParameters.Builder params = new DynamicLink.AndroidParameters.Builder(packageName);
        params.setMinimumVersion(1);
        builder.setAndroidParameters(params.build());

        DynamicLink.IosParameters.Builder iOsBuilder = new DynamicLink.IosParameters.Builder("com.garnolia.pyar");
        iOsBuilder.setAppStoreId("YOUR_APP_STORE_ID");
        iOsBuilder.setMinimumVersion("1.3.1");
        builder.setIosParameters(iOsBuilder.build());


        // Only success is handled; if the short link cannot be built, inviteText keeps the default
        // message.
        builder.buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink shortDynamicLink) {

                AppUtils.logMessage(1, "###", "invitedby=" + inviteCode + "&source=Pyer");
                AppUtils.logMessage(1, "###", shortDynamicLink.getShortLink().toString());

                // The whole text becomes the bare short link, without the message that came before
                // it.
                inviteText = shortDynamicLink.getShortLink().toString();
            }
        });


    }

    @Override
    public void initData() {

    }

    private TextView rewardText, userCountText;

    private void loadInviteInfo() {

        HttpMethods.getInstance().fetchInviteInfo(new ApiRequest(new ResultCallback<InviteInfoBean>() {
            @Override
            public void onResult(InviteInfoBean object, String msg) {
                // The response can arrive after the screen has started closing, so it is dropped
                // then.
                if (getActivity() == null || getActivity().isFinishing()) return;


                // The counts are turned into strings and put into the format resources.
                rewardText.setText(String.format(getResources().getString(R.string.format_invite_reward_diamond), object.getTotalInviteDiamond() + ""));
                userCountText.setText(String.format(getResources().getString(R.string.format_invite_user), object.getTotalUserNum() + ""));
            }
        }, getActivity(), ((BaseActivityNPC0) getActivity())));
    }

}
