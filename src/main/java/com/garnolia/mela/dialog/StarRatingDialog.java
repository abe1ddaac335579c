/*
 * Lets the user pick a rating of one to five stars. Two or more stars opens a SendGiftDialog for
 * the matching gift type, and one star closes the dialog. onCreateView inflates the layout, wires
 * the five stars as click targets and caches their image views for onClick. onClick redraws the
 * stars, finds the level and then either dismisses or shows the child dialog. The child's listener
 * forwards not-enough, error and callBack events to this dialog's listener and closes this dialog
 * after a successful send.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.utils.AppUtils;

public class StarRatingDialog extends BaseDialogFragment {
    /**
     * Passed unchanged to SendGiftDialog as the gift receiver.
     */
    UserBean user;

    private View rootView;

    public interface StarRatingListener {
        void onNotEnough();
        void onError(String message);
        void callBack();
    }
    /**
     * Receives only the events forwarded from the child send dialog; a one-star pick calls none of
     * its methods.
     */
    StarRatingListener listener;

    public StarRatingDialog() {
    }

    /**
     * The user and listener are kept only in fields, so a fragment the system recreates with the
     * no-argument constructor has both null and closes at once.
     */
    public StarRatingDialog(UserBean user, StarRatingListener listener){
        this.user = user;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_request_gift_style);
        closeIfRecreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_request_gift_star, null);

        setDialogViewsOnClickListener(rootView, R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5);

        initStarViews();

        return rootView;
    }

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * onClick relies on these fields, so this must run after rootView is inflated.
     */
    private void initStarViews() {
        star1 = rootView.findViewById(R.id.star_1);
        star2 = rootView.findViewById(R.id.star_2);
        star3 = rootView.findViewById(R.id.star_3);
        star4 = rootView.findViewById(R.id.star_4);
        star5 = rootView.findViewById(R.id.star_5);
    }

    @Override
    public void onClick(View v) {
        // A level of 0 marks a click from a view other than the five stars, and such a click does
        // nothing more.
        int giftLevel = 0;

        // Each case draws stars 1 through n with the selected drawable and the rest with the
        // default one; the first argument is the same default drawable in every call.
        switch (v.getId()){
            case R.id.star_1:
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star1);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star2);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star3);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star4);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star5);

                // The level equals the number of selected stars. For example, star_3 gives 3,
                // which SendGiftDialog shows as "Lady bag" at price index 1, "500".
                giftLevel = 1;
                break;
            case R.id.star_2:
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star1);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star2);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star3);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star4);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star5);

                giftLevel = 2;

                break;
            case R.id.star_3:
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star1);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star2);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star3);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star4);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star5);

                giftLevel = 3;

                break;
            case R.id.star_4:
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star1);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star2);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star3);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star4);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_default, star5);

                giftLevel = 4;

                break;
            case R.id.star_5:
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star1);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star2);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star3);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star4);
                AppUtils.loadImageResource(R.drawable.rg_star_default, R.drawable.rg_star_select, star5);

                giftLevel = 5;

                break;
            default:
                break;
        }

        if(giftLevel != 0){
            // One star closes the dialog without any gift; SendGiftDialog also shows nothing for
            // type 1.
            if(giftLevel != 1){
                SendGiftDialog dialog = new SendGiftDialog(giftLevel, user, new SendGiftDialog.SendGiftListener() {
                    @Override
                    public void onNotEnough() {
                        listener.onNotEnough();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }

                    @Override
                    public void onSendSuccess() {
                        // The child has already dismissed itself before this runs, so both dialogs
                        // end up closed.
                        StarRatingDialog.this.dismiss();
                    }

                    @Override
                    public void callBack() {
                        listener.callBack();
                    }
                });
                // Shown through the child fragment manager so the gift dialog is nested under this
                // one; each star tap creates and shows a new instance with the same tag.
                dialog.show(getChildFragmentManager(), "MyDialogFragment");
            }else{
                StarRatingDialog.this.dismiss();
            }
        }
    }
}
