/*
 * Loads the cached user into a profile form, lets the user edit it, and sends the result to the
 * server. Text fields are edited through a text dialog, like type and look for through a list
 * dialog, and hobbies by tapping labels that change color. Location and avatar are picked on other
 * screens, which leave their result in DataManager's shared object; pendingAction tells onResume
 * which kind of result to expect. Saving validates the form, uploads a newly picked avatar first
 * if there is one, and then calls submitProfile. On success it updates the cached user and opens
 * the main activity.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditProfileFragment extends BaseFragment {

    /**
     * Set to true when a row in an option dialog is tapped; nothing in this file resets it.
     */
    boolean radioChanged;

    private RadioGroup genderGroup;

    private RadioGroup interestGroup;

    /**
     * Refers to the radio group of whichever dialog was built last, because both showEditDialog
     * and showOptionDialog overwrite it in onViewCreated.
     */
    private RadioGroup dialogGenderGroup;

    EditText dialogEditText;

    private TextView foodText, dancingText, travelingText, meetNewFriendsText, sportsText;

    /**
     * Hobby labels currently chosen, in the order they were added; loadUserInfo fills it from the
     * stored hobby string and toggleHobby adds or removes an entry on each tap.
     */
    List<String> selectedHobbies = new ArrayList<>();

    /**
     * Comma-joined hobby list that submitProfile rebuilds before each request and copies into the
     * cached user once the server accepts it.
     */
    String hobbyString = "";

    /**
     * genderInterest, likeType and lookFor hold the values sent to the server; loadUserInfo seeds
     * them from the cached user, and the interest radio group or the option dialogs overwrite
     * them.
     */
    String genderInterest = "";
    String likeType = "";
    String lookFor = "";

    /**
     * Local image chosen through the photo picker; when null, submission keeps the existing avatar
     * and sends an empty avatar value.
     */
    private File avatarFile;

    /**
     * Which external screen the fragment is waiting on: 1 after opening the photo picker, 2 after
     * opening LocationFragment. onResume uses it to decide how to read the shared object in
     * DataManager.
     */
    private int pendingAction;

    /**
     * Result from the location screen: index 0 is the address text, and 1 and 2 are the latitude
     * and longitude as strings.
     */
    private String[] location;

    /**
     * Gender code loaded from the cached user, or the tag of the button picked in the gender edit
     * dialog.
     */
    int gender = 0;

    /**
     * Finds the first checked RadioButton, hands its label to the callback and returns its tag
     * parsed as an int; each child reached must be a RadioButton whose tag is a numeric string, or
     * the cast or the parse throws. Returns 0, without calling the callback, when nothing is
     * checked.
     */
    private int selectCheckedOption(RadioGroup group, ValueCallback callback) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.isChecked()) {
                callback.accept(button.getText().toString());
                return Integer.parseInt((String) button.getTag());
            }
        }
        return 0;
    }

    /**
     * Receives the text value that a dialog or option row produced; callers write it into a field
     * and/or a TextView.
     */
    interface ValueCallback {
        void accept(String value);
    }

    /**
     * Opens a two-button dialog titled by titleRes. For the gender title it shows the gender radio
     * group, and otherwise a free-text field; only the OK button (btn2) delivers a value to the
     * callback.
     */
    private void showEditDialog(final int titleRes, final ValueCallback callback) {

        String title = getResources().getString(titleRes);

        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.layout_two_btn_edit_dialog);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onViewCreated(View view) {

                TextView tv = view.findViewById(R.id.tv1);
                tv.setText(title);
                dialogEditText = view.findViewById(R.id.ed);

                //Gender
                dialogGenderGroup = view.findViewById(R.id.rgGener);
                // Only one input is made visible, so the OK handler below must branch on the same
                // title test to read from the matching view.
                if (titleRes == R.string.gender) {
                    dialogGenderGroup.setVisibility(View.VISIBLE);
                } else {
                    dialogEditText.setVisibility(View.VISIBLE);
                }

                tv = view.findViewById(R.id.btn1);
                tv.setText(getString(R.string.cancel));

                tv = view.findViewById(R.id.btn2);
                tv.setText(getString(R.string.ok_));

                dialog.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
            }

            @Override
            public void onButtonClick(int id) {
                if (id == R.id.btn2) {
                    if (titleRes == R.string.gender) {
                        // Besides passing the label to the callback, the gender dialog stores the
                        // parsed tag of the checked button in the gender field.
                        gender = selectCheckedOption(dialogGenderGroup, callback);
                    } else {
                        callback.accept(dialogEditText.getEditableText().toString());
                    }
                }
            }
        });

        dialog.show(getChildFragmentManager(), "MyDialogFragment");
    }

    /**
     * Turns a group of LinearLayout rows into a custom single choice, where each row's child 1 is
     * the icon and child 2 is the label. A row whose label equals savedRadio starts with the
     * selected icon; an empty savedRadio leaves every row unselected.
     */
    private void bindRadioOptions(final RadioGroup group, String savedRadio, final ValueCallback callback) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout layout = (LinearLayout) group.getChildAt(i);
            TextView type = (TextView) layout.getChildAt(2);
            ImageView icon = (ImageView) layout.getChildAt(1);
            if (!TextUtils.isEmpty(savedRadio) && savedRadio.equals(type.getText().toString())) {
                icon.setImageResource(R.drawable.radio_select);
            } else {
                icon.setImageResource(R.drawable.radio_unselect);
            }

            // The row index is stored as the tag so the shared click handler knows which row was
            // tapped.
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tap every row is repainted: the tapped one gets the selected icon and
                    // its label goes straight to the callback, so the value is applied at tap
                    // time, before any dialog button is pressed. For example, tapping row 1 of A,
                    // B, C calls back with B and unselects A and C.
                    int tag = (int) v.getTag();
                    int nbChild = group.getChildCount();
                    for (int j = 0; j < nbChild; j++) {
                        LinearLayout layout = (LinearLayout) group.getChildAt(j);
                        ImageView icon = (ImageView) layout.getChildAt(1);
                        TextView type = (TextView) ((LinearLayout) group.getChildAt(j)).getChildAt(2);
                        String value = type.getText().toString();
                        if (j == tag) {
                            radioChanged = true;
                            icon.setImageResource(R.drawable.radio_select);
                            callback.accept(value);
                        } else {
                            icon.setImageResource(R.drawable.radio_unselect);
                        }


                    }
                }
            });
        }
    }

    /**
     * Flips the hobby in selectedHobbies first, so updateHobbyColor sees the new membership.
     */
    private void onHobbyClicked(TextView textView, String name) {
        toggleHobby(name);
        updateHobbyColor(textView, name);
    }

    /**
     * Opens a list dialog with up to four rows. The layout always holds the first three labels,
     * and the fourth row is revealed only when options has a fourth entry; any entries beyond four
     * are ignored. Both buttons only dismiss, because the chosen value has already reached the
     * callback through bindRadioOptions.
     */
    private void showOptionDialog(String title, final String savedRadio, List<String> options, final ValueCallback callback) {

        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.layout_profile_edit_dialog);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onButtonClick(int id) {

                switch (id) {
                    case R.id.btn1:
                    case R.id.btn2:
                        dialog.dismiss();
                        break;

                }
            }

            @Override
            public void onViewCreated(View view) {
                TextView tv;
                dialogGenderGroup = view.findViewById(R.id.rgGener);

                dialog.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
                tv = view.findViewById(R.id.tv_title);
                tv.setText(title);

                tv = view.findViewById(R.id.btn1);
                tv.setText(getString(R.string.cancel));

                tv = view.findViewById(R.id.btn2);
                tv.setText(getString(R.string.ok_));

                TextView rb1 = view.findViewById(R.id.tv_rg_1);
                TextView rb2 = view.findViewById(R.id.tv_rg_2);
                TextView rb3 = view.findViewById(R.id.tv_rg_3);
                TextView rb4 = view.findViewById(R.id.tv_rg_4);

                if(options != null && options.size() > 0) {
                    for(int i=0; i<options.size(); i++) {
                        if(i == 0) rb1.setText(options.get(i));
                        else if(i == 1) rb2.setText(options.get(i));
                        else if(i == 2) rb3.setText(options.get(i));
                        else if(i == 3) {
                            view.findViewById(R.id.ll_rg_4).setVisibility(View.VISIBLE);
                            rb4.setText(options.get(i));
                        }
                    }
                }

                // Rows are wired to the callback only when a cached user exists; otherwise the
                // dialog shows labels that do nothing when tapped.
                UserBean userBean = DataManager.getInstance().getMyUserInfo();
                if (userBean != null) {
                    bindRadioOptions(dialogGenderGroup, savedRadio, callback);
                }
            }
        });

        dialog.show(getChildFragmentManager(), "MyDialogFragment");
        dialog.setOnDismiss(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Red marks a selected hobby and the neutral color an unselected one; membership is checked by
     * exact string.
     */
    private void updateHobbyColor(TextView textView, String name) {
        if (selectedHobbies.contains(name)) {
            textView.setTextColor(getResources().getColor(R.color.red));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_262626));
        }
    }

    /**
     * Adds the hobby if absent and removes it if present, so two taps restore the original list.
     * The joined string below is built only for logging; for example, Food and Sports log as
     * Food,Sports.
     */
    private void toggleHobby(String hobby) {
        if (selectedHobbies.contains(hobby)) {
            selectedHobbies.remove(hobby);
        } else {
            selectedHobbies.add(hobby);
        }

        String hobbies = "";
        if (selectedHobbies != null && selectedHobbies.size() > 0) {
            for (int i = 0; i < selectedHobbies.size(); i++) {
                if (i != 0) {
                    hobbies += ",";
                }
                hobbies += selectedHobbies.get(i);
            }
        }


        AppUtils.logMessage(0, "xxx", hobbies);
    }

    /**
     * Validates the form again, gathers each field and sends one update request; on success it
     * writes the same values into the cached user, saves it and moves to the main screen. avater
     * is the value returned by the image upload, or an empty string when no new picture was
     * chosen.
     */
    private void submitProfile(String avater) {
        String nickName = getInputText(R.id.tv_nickname);
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.please_input_nickname);
            return;
        }

        // A blank age is allowed and stays 0; a non-number or a value outside 1..200 stops the
        // submission, so "250" and "abc" both show invalid_age.
        int age = 0;
        String ageText = getInputText(R.id.tv_age);
        if (!TextUtils.isEmpty(ageText)) {
            try {
                age = Integer.parseInt(ageText);
                if (age <= 0 || age > 200) {
                    showToast(R.string.invalid_age);
                    return;
                }
            } catch (Exception e) {
                showToast(R.string.invalid_age);
                return;

            }
        }

        String mobile = getInputText(R.id.tv_mobile);
        String email = getInputText(R.id.tv_email);
        // Email is optional, but a non-empty value must match the Android email pattern.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast(R.string.email_empty);
            return;
        }

        // This local gender comes from the main screen's radio group: male gives 1, female gives
        // 2, and neither checked gives 0.
        int gender = 0;
        switch (genderGroup.getCheckedRadioButtonId()) {
            case R.id.rb_male:
                gender = 1;
                break;
            case R.id.rb_female:
                gender = 2;
                break;

        }


        // When no interest button is checked, genderInterest keeps the value loaded in
        // loadUserInfo.
        switch (interestGroup.getCheckedRadioButtonId()) {
            case R.id.rb_interest_male:
                genderInterest = "Male";
                break;
            case R.id.rb_interest_female:
                genderInterest = "Female";
                break;
            case R.id.rb_interest_both:
                genderInterest = "Both";
                break;
        }

        String remark = getInputText(R.id.tv_description);

        // Location defaults to the cached user's stored values and is replaced only if the
        // location screen returned a result.
        String address = "";
        double latitude = 0;
        double longitude = 0;
        UserBean userBean = DataManager.getInstance().getMyUserInfo();
        if (userBean != null) {
            address = userBean.getAddress();
            latitude = userBean.getLatitude();
            longitude = userBean.getLongitude();
        }

        if (location != null) {
            address = location[0];
            // A bad number resets both coordinates to 0, even one already parsed: latitude "12.5"
            // with longitude "x" ends as 0 and 0. An empty string leaves that coordinate at its
            // prior value.
            try {
                if (!TextUtils.isEmpty(location[1])) {
                    latitude = Double.parseDouble(location[1]);
                }
                if (!TextUtils.isEmpty(location[2])) {
                    longitude = Double.parseDouble(location[2]);
                }
            } catch (Exception ex) {
                latitude = 0;
                longitude = 0;
            }
        }

        // Only labels equal, ignoring case, to one of the five known hobby names are sent; any
        // other label is dropped, and a label repeated by exact string is kept once. For example,
        // Food, Sports, Food becomes Food,Sports.
        hobbyString = "";
        if (selectedHobbies != null && selectedHobbies.size() > 0) {
            List<String> knownHobbies = new ArrayList<>();
            for (int i = 0; i < selectedHobbies.size(); i++) {
                if (("Food".toLowerCase().equals(selectedHobbies.get(i).toLowerCase())
                        || "Dancing".toLowerCase().equals(selectedHobbies.get(i).toLowerCase())
                        || "Travelling".toLowerCase().equals(selectedHobbies.get(i).toLowerCase())
                        || "Meet New Friends".toLowerCase().equals(selectedHobbies.get(i).toLowerCase())
                        || "Sports".toLowerCase().equals(selectedHobbies.get(i).toLowerCase())) &&
                        !knownHobbies.contains(selectedHobbies.get(i))) {

                    knownHobbies.add(selectedHobbies.get(i));

                }
            }

            if(knownHobbies.size() > 0){
                for (int i = 0; i < knownHobbies.size(); i++) {
                    if (i != 0) {
                        hobbyString += ",";
                    }
                    hobbyString += knownHobbies.get(i);
                }
            }
        }

        AppUtils.logMessage(0, "xxx", hobbyString);

        // Copies captured by the response callback, which runs after this method returns.
        final String finalNickName = nickName;
        final int finalAge = age;
        final String finalAddress = address;
        final double finalLatitude = latitude;
        final double finalLongitude = longitude;
        final String finalMobile = mobile;
        final String finalEmail = email;
        final String finalRemark = remark;
        // The raw age text goes to the server, while the parsed age is what gets cached.
        HttpMethods.getInstance().updateProfileExtended(mobile, nickName, avater, String.valueOf(gender), ageText,
                address, latitude, longitude, email, remark, hobbyString, genderInterest, likeType, lookFor,
                new ApiRequest<UserBean>(new ResultCallback<UserBean>() {
                    @Override
                    public void onResult(UserBean bean, String msg) {
                        // If the fragment's view is gone when the response arrives, the result is
                        // dropped without updating the cache or navigating.
                        if (getView() == null) {
                            return;
                        }
                        // Avatar images, gender and gender interest are taken from the server
                        // response, and the rest from the submitted values; an empty avatar in the
                        // response keeps the cached one.
                        UserBean userBean = DataManager.getInstance().getMyUserInfo();
                        if (!TextUtils.isEmpty(bean.getAvatar())) {
                            userBean.setAvatar(bean.getAvatar());
                        }
                        if(!TextUtils.isEmpty(bean.getSmallAvatar())){
                            userBean.setSmallAvatar(bean.getSmallAvatar());
                        }
                        userBean.setNickname(finalNickName);
                        userBean.setAge(finalAge);
                        userBean.setGender(bean.getGender());

                        userBean.setMobile(finalMobile);
                        userBean.setEmail(finalEmail);
                        userBean.setRemark(finalRemark);
                        userBean.setAddress(finalAddress);
                        userBean.setLatitude(finalLatitude);
                        userBean.setLongitude(finalLongitude);

                        userBean.setGenderInterest(bean.getGenderInterest());
                        userBean.setHobby(hobbyString);
                        userBean.setLikeType(likeType);
                        userBean.setLookFor(lookFor);
                        DataManager.getInstance().saveMyUserInfo(userBean);

                        // The main activity is started with key_come_from_splash set, and this
                        // screen is finished.
                        Intent intent = new Intent(getActivity(), MainActivityNPC0.class);
                        intent.putExtra("key_come_from_splash", true);
                        startActivity(intent);
                        finish();

                    }
                }, getActivity(), true, (BaseActivityNPC0) getActivity()));
    }

    /**
     * Attaches change listeners to both gender groups; the listed cases take no action, so the
     * checked ids are read only when submitProfile runs.
     */
    private void setupRadioListeners() {
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                switch (i) {
                    case R.id.rb_male:
                        break;
                    case R.id.rb_female:
                        break;
                }
            }
        });

        interestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                switch (i) {
                    case R.id.rb_interest_male:
                        break;
                    case R.id.rb_interest_female:
                        break;
                }
            }
        });
    }

    /**
     * Registers this fragment as the click handler for the listed views, which onClick dispatches
     * by id, and then fills the form from the cached user.
     */
    @Override
    protected void initView(View view) {

        setClickListeners(R.id.ivAvater, R.id.ivEditAvater, R.id.ll_nickname, R.id.ll_gender, R.id.ll_age,
                R.id.ll_mobile, R.id.ll_email, R.id.ll_location, R.id.ll_description,
                R.id.tvNext, R.id.tv_food, R.id.tv_dancing, R.id.tv_traveling, R.id.tv_meet_new_friends,
                R.id.tv_sports, R.id.ll_gender_interest, R.id.ll_like_type, R.id.ll_look_for);
        loadUserInfo();

        //Setup Analytics Current Screen
        BaseApplication.getAppContext().getFirebaseAnalytics().setCurrentScreen(getActivity(), EditProfileFragment.class.getClass().getSimpleName(), EditProfileFragment.class.getClass().getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_profile;
    }

    /**
     * Routes each handled view: text rows open showEditDialog, location and avatar open external
     * screens after setting pendingAction, hobby labels toggle, like type and look for open option
     * dialogs, and tvNext validates and submits. The cached user is read once up front, for the
     * option dialogs.
     */
    @Override
    public void onClick(View v) {
        UserBean myUserInfo = DataManager.getInstance().getMyUserInfo();
        switch (v.getId()) {
            case R.id.ll_mobile:
                showEditDialog(R.string.mobile, new ValueCallback() {
                    @Override
                    public void accept(String v) {
                        ((TextView) findView(R.id.tv_mobile)).setText(v);
                    }
                });
                break;

            case R.id.ll_email:
                showEditDialog(R.string.email_2, new ValueCallback() {
                    @Override
                    public void accept(String v) {
                        ((TextView) findView(R.id.tv_email)).setText(v);
                    }
                });
                break;
            case R.id.ll_description:
                showEditDialog(R.string.what_about_me, new ValueCallback() {
                    @Override
                    public void accept(String v) {
                        ((TextView) findView(R.id.tv_description)).setText(v);
                    }
                });
                break;
            case R.id.ll_location:
                // Both location permissions are needed before LocationFragment opens; otherwise
                // the host activity asks for them, and onRequestPermissionsResult continues the
                // flow once they are granted.
                if (AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        && AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    pendingAction = 2;
                    gotoPager(LocationFragment.class, null);
                } else {
                    ((BaseActivityNPC0) getActivity()).requestPermission(0, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }

                break;
            case R.id.ivEditAvater:
            case R.id.ivAvater:
                // pendingAction is set before the picker opens, so onResume treats the returned
                // path as an avatar.
                pendingAction = 1;
                if (getActivity() != null && getActivity() instanceof BaseActivityNPC0) {
                    PhotoPickerUtils.showPhotoTypeDialog((BaseActivityNPC0) getActivity(), 0);
                }
                break;
            case R.id.tvNext:
                // A profile picture is required: either a picked file that exists on disk or an
                // avatar already stored on the cached user. Nickname, age and email are then
                // checked with the same rules as submitProfile before the upload starts.
                if (avatarFile != null && avatarFile.exists() || !TextUtils.isEmpty(DataManager.getInstance().getMyUserInfo().getAvatar())) {
                    String nickName = getInputText(R.id.tv_nickname);
                    if (TextUtils.isEmpty(nickName)) {
                        showToast(R.string.please_input_nickname);
                    } else {
                        String age = getInputText(R.id.tv_age);
                        if (!TextUtils.isEmpty(age)) {
                            try {
                                int parsedAge = Integer.parseInt(age);
                                if (parsedAge <= 0 || parsedAge > 200) {
                                    showToast(R.string.invalid_age);
                                    return;
                                }
                            } catch (Exception e) {
                                showToast(R.string.invalid_age);
                                return;

                            }
                        }
                        String email = getInputText(R.id.tv_email);
                        if (TextUtils.isEmpty(email)
                                || Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            uploadAvatarAndSubmit();
                        } else {
                            showToast(R.string.email_empty);
                        }
                    }
                } else {
                    showToast(R.string.please_upload_profile);
                }

                break;

            case R.id.tv_food:
                String food = foodText.getText().toString();
                onHobbyClicked(foodText, food);

                break;
            case R.id.tv_dancing:
                String dancing = dancingText.getText().toString();
                onHobbyClicked(dancingText, dancing);

                break;
            case R.id.tv_traveling:
                String traveling = travelingText.getText().toString();
                onHobbyClicked(travelingText, traveling);

                break;
            case R.id.tv_meet_new_friends:
                String meetNewFriends = meetNewFriendsText.getText().toString();
                onHobbyClicked(meetNewFriendsText, meetNewFriends);

                break;
            case R.id.tv_sports:
                String sports = sportsText.getText().toString();
                onHobbyClicked(sportsText, sports);

                break;
            case R.id.ll_like_type:
                if (myUserInfo != null) {
                    List<String> options = new ArrayList<>();
                    options.add(getResources().getString(R.string.profile_conservative));
                    options.add(getResources().getString(R.string.profile_open_minded));
                    options.add(getResources().getString(R.string.profile_adventurous));
                    // The current likeType is passed so that the matching row shows as selected;
                    // the same applies to lookFor below.
                    showOptionDialog(getResources().getString(R.string.profile_like_type_title), likeType, options, new ValueCallback() {
                        @Override
                        public void accept(String v) {
                            likeType = v;
                            setText(R.id.tv_like_type, v);
                        }
                    });
                }

                break;
            case R.id.ll_look_for:
                if (myUserInfo != null) {
                    List<String> options = new ArrayList<>();
                    options.add(getResources().getString(R.string.profile_friendship));
                    options.add(getResources().getString(R.string.profile_hookup));
                    options.add(getResources().getString(R.string.profile_short_term_relationship));
                    options.add(getResources().getString(R.string.profile_long_term_relationship));
                    showOptionDialog(getResources().getString(R.string.profile_look_for_title), lookFor, options, new ValueCallback() {
                        @Override
                        public void accept(String v) {
                            lookFor = v;
                            setText(R.id.tv_look_for, v);
                        }
                    });
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Re-checks the picture rule. With no new file it submits an empty avatar value at once;
     * otherwise it uploads the file first and submits with the string the upload callback returns,
     * so submission waits for the upload.
     */
    private void uploadAvatarAndSubmit() {
        if (avatarFile != null && avatarFile.exists() || !TextUtils.isEmpty(DataManager.getInstance().getMyUserInfo().getAvatar())) {
            if (this.avatarFile == null) {
                submitProfile("");
            } else {
                HttpMethods.getInstance().uploadImage(this.avatarFile, new ApiRequest<String>(
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(String bean, String msg) {
                                submitProfile(bean);
                            }
                        }, getActivity(), (BaseActivityNPC0) getActivity()));
            }
            return;
        }
        showToast(R.string.please_upload_profile);
    }

    @Override
    public void onPermissionDenied() {
        //do nothing
    }

    /**
     * Moves on to the location screen only when at least one permission was reported and every
     * result is granted; a single denial ends the flow silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        pendingAction = 2;
        gotoPager(LocationFragment.class, null);
    }

    /**
     * Picks up the result an external screen left in DataManager's shared object. The object is
     * consumed and cleared only when its type matches pendingAction: a String path for the avatar,
     * a String[] for location. A mismatch returns early and leaves the object in place for a later
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DataManager.getInstance().getObject() != null) {
            Object obj = DataManager.getInstance().getObject();
            if (pendingAction == 1 && obj instanceof String) {
                avatarFile = new File((String) DataManager.getInstance().getObject());
                AppUtils.loadImageUri(0, Uri.fromFile(avatarFile), findView(R.id.ivAvater));
            } else if (pendingAction == 2 && obj instanceof String[]) {
                location = (String[]) DataManager.getInstance().getObject();
                if (location != null) {
                    setText(R.id.tv_location, location[0]);
                }
            } else {
                return;
            }
            DataManager.getInstance().setObject(null);
        }
    }

    /**
     * Dispatches picker results only for RESULT_OK: request 10001 goes to showCroppedPhoto and
     * request 10002 to handlePickedResult with the returned intent.
     */
    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    super.onActivityResult(requestCode, resultCode, data);
                    PhotoPickerUtils.showCroppedPhoto((BaseActivityNPC0) getActivity());
                    break;
                case 10002:
                    PhotoPickerUtils.handlePickedResult((BaseActivityNPC0) getActivity(), data);
                    break;
            }
        }
    }


    /**
     * Binds the back button and then copies the cached user into the form; with no cached user it
     * returns before any view below is looked up, so the hobby labels and radio groups stay
     * unassigned.
     */
    protected void loadUserInfo() {
        setBackButtons(R.id.ivBack);
        UserBean userBean = DataManager.getInstance().getMyUserInfo();
        if (userBean == null) {
            return;
        }

        // The gender radio button is looked up by its resource name
        RadioButton rbGener = findView(getResources().getIdentifier("rbGener" + userBean.getGender(), "id", getActivity().getPackageName()));
        // getIdentifier returns 0 when no id named rbGener plus the gender code exists; gender 2,
        // for example, looks up rbGener2, and the null check covers a layout without that view.
        if (rbGener != null) {
            rbGener.setChecked(true);
        }

        foodText = findView(R.id.tv_food);
        dancingText = findView(R.id.tv_dancing);
        travelingText = findView(R.id.tv_traveling);
        meetNewFriendsText = findView(R.id.tv_meet_new_friends);
        sportsText = findView(R.id.tv_sports);
        genderGroup = findView(R.id.rg_gender);
        interestGroup = findView(R.id.rg_interest_gender);
        setupRadioListeners();
        AppUtils.loadImageUrl(0, userBean.getAvatar(), findView(R.id.ivAvater));
        setText(R.id.tv_nickname, userBean.getNickname());
        // An age of 0 or less shows as blank, which submitProfile in turn treats as age 0.
        setText(R.id.tv_age, userBean.getAge() > 0 ? String.valueOf(userBean.getAge()) : "");
        setText(R.id.tv_mobile, userBean.getMobile());
        setText(R.id.tv_email, userBean.getEmail());

        gender = userBean.getGender();

        // Any other code, such as 0, leaves both gender buttons unchecked.
        if (gender == 1) {
            genderGroup.check(R.id.rb_male);
        } else if (gender == 2) {
            genderGroup.check(R.id.rb_female);
        }

        // Only the exact strings Male, Female and Both check a button; these are the same strings
        // that submitProfile sends.
        genderInterest = userBean.getGenderInterest();
        if (!TextUtils.isEmpty(genderInterest)) {
            if ("Male".equals(genderInterest)) {
                interestGroup.check(R.id.rb_interest_male);
            } else if ("Female".equals(genderInterest)) {
                interestGroup.check(R.id.rb_interest_female);
            } else if ("Both".equals(genderInterest)) {
                interestGroup.check(R.id.rb_interest_both);
            }
        }

        if (!TextUtils.isEmpty(userBean.getAddress())) {
            setText(R.id.tv_location, userBean.getAddress());
        }
        setText(R.id.tv_description, userBean.getRemark());

        setTextRes(R.id.tvNext, R.string.save);

        genderInterest = userBean.getGenderInterest();
        likeType = userBean.getLikeType();
        lookFor  = userBean.getLookFor();

        setText(R.id.tv_like_type, userBean.getLikeType());
        setText(R.id.tv_look_for, userBean.getLookFor());

        // The stored hobby string is split on commas, and only the five known names (ignoring
        // case) are restored, in stored order; for example, "Food,Chess,Sports" restores Food and
        // Sports.
        if(userBean.getHobby() != null) {
            String[] storedHobbies = userBean.getHobby().split(",");
            if(storedHobbies != null && storedHobbies.length > 0){
                for (int i = 0; i < storedHobbies.length; i++) {
                    if (("Food".toLowerCase().equals(storedHobbies[i].toLowerCase())
                            || "Dancing".toLowerCase().equals(storedHobbies[i].toLowerCase())
                            || "Travelling".toLowerCase().equals(storedHobbies[i].toLowerCase())
                            || "Meet New Friends".toLowerCase().equals(storedHobbies[i].toLowerCase())
                            || "Sports".toLowerCase().equals(storedHobbies[i].toLowerCase()))
                            && !selectedHobbies.contains(storedHobbies[i])) {
                        selectedHobbies.add(storedHobbies[i]);
                    }
                }
            }

            // Highlighting compares each label by exact string, so a restored name that differs
            // from its label only in case stays uncolored.
            for (String hobby : selectedHobbies) {
                if(foodText.getText().toString().equals(hobby)){
                    updateHobbyColor(foodText, hobby);
                }
                if(dancingText.getText().toString().equals(hobby)){
                    updateHobbyColor(dancingText, hobby);
                }
                if(travelingText.getText().toString().equals(hobby)){
                    updateHobbyColor(travelingText, hobby);
                }
                if(meetNewFriendsText.getText().toString().equals(hobby)){
                    updateHobbyColor(meetNewFriendsText, hobby);
                }
                if(sportsText.getText().toString().equals(hobby)){
                    updateHobbyColor(sportsText, hobby);
                }
            }
        }
    }
}
