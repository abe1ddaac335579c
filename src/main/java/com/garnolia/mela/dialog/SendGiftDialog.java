/*
 * Confirms and submits one gift to a user. The constructor stores the gift type, receiver and
 * listener; onCreateView wires the background and send button, and initViews shows the image, name
 * and price chosen by gift type. Tapping send calls listener.callBack, then posts a reward request
 * whose amount comes from GiftUtils. Success dismisses the dialog and reports onSendSuccess;
 * errors go to onError, and a "not enough" server error calls onNotEnough first.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.GiftUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGiftDialog extends BaseDialogFragment implements View.OnClickListener {
    UserBean user;
    int giftType;

    private View rootView;

    public interface SendGiftListener {
        void onNotEnough();
        void onError(String message);
        void onSendSuccess();
        void callBack();
    }
    SendGiftListener listener;

    public SendGiftDialog() {
    }

    /**
     * Values live only in fields, so an instance made with the no-argument constructor has a null
     * user and listener and a giftType of 0.
     */
    public SendGiftDialog(int giftType, UserBean user, SendGiftListener listener){
        this.user = user;
        this.giftType = giftType;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
        closeIfRecreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_send_gift, container, false);

        setDialogViewsOnClickListener(rootView, R.id.bg, R.id.tv_send);

        initViews();

        return rootView;
    }

    ImageView image;
    TextView nameText;
    TextView diamondText;
    List<String> prices = new ArrayList<>();

    private void initViews() {
        image = rootView.findViewById(R.id.iv);
        nameText = rootView.findViewById(R.id.tv_name);
        diamondText = rootView.findViewById(R.id.tv_gift_diamond);

        // Clearing first keeps the list at four entries if the view is created again.
        prices.clear();
        prices.add("100");
        prices.add("500");
        prices.add("800");
        prices.add("1200");

        if(prices != null && prices.size() > 0){
            // The price index counts back from the list size: type 2 gives 4 - 4 = 0 ("100"), type
            // 3 gives 1 ("500"), type 4 gives 2 ("800"), type 5 gives 3 ("1200"). Type 1 and any
            // other value show nothing, leaving the layout's defaults.
            switch (giftType){
                case 1:
                    break;
                case 2:
                    showGift(R.drawable.gift_perfumes, "Perfume", prices.size() - 4);
                    break;
                case 3:
                    showGift(R.drawable.gift_bag, "Lady bag", prices.size() - 3);
                    break;
                case 4:
                    showGift(R.drawable.gift_cars, "Car", prices.size() - 2);
                    break;
                case 5:
                    showGift(R.drawable.gift_castle, "Castle", prices.size() - 1);
                    break;
            }
        }
    }

    private void showGift(int imageResourceId, String name, int priceIndex) {
        if(prices != null && prices.size() - 1 >= priceIndex){
            AppUtils.loadImageResource(0, imageResourceId, image);

            nameText.setText(name);
            // The shown price comes from the local list, while the amount actually sent comes from
            // GiftUtils.getGiftPriceByLevel.
            diamondText.setText(prices.get(priceIndex) + " Diamonds");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.tv_send){ // 发送礼物
            // callBack fires before the request starts, whatever its outcome.
            listener.callBack();
            sendGift(GiftUtils.getGiftPriceByLevel(giftType));

        }else if(viewId == R.id.bg){ // 返回
            dismiss();
        }
    }

    /**
     * Submits a reward of kind "gift" with the given amount to the receiver's uid; results and
     * errors arrive through the ApiRequest callbacks.
     */
    private void sendGift(int gift) {
        //request reward
        HttpMethods.getInstance().submitReward("gift",
                gift, user.getUid(), new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object result, String msg) {
                AppUtils.logMessage(0, "SendGiftDialogFragment", "requsetReward onNext:" + msg);
                // The dialog closes before onSendSuccess runs, so the listener sees it already
                // dismissed.
                dismiss();
                listener.onSendSuccess();
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable throwable) {
                // getString needs the fragment to be attached, so a network error that arrives
                // after the fragment is detached is not reported.
                if (isAdded()) {
                    listener.onError(getString(R.string.please_check_network));
                }
            }

            @Override
            public void onServerError(int errorCode, String message) {
                // A server error with an empty message reaches no callback; error 1006 containing
                // "not enough" calls onNotEnough and then onError with the same message.
                if (!TextUtils.isEmpty(message)) {
                    if(errorCode == 1006 && message.contains("not enough")){
                        listener.onNotEnough();
                    }

                    listener.onError(message);
                }
            }
        }));
    }
}
