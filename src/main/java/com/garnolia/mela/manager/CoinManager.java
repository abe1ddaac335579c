/*
 * Shows a purchase entry view and links it to a first-time offer dialog, whose chosen product goes
 * on to the pay dialog. showCoinActivity stores the caller's context, calls showView to make the
 * group visible and attach a click listener, then initialises PayManager with the same activity.
 * The click listener reads the shared context field only when tapped. That context must therefore
 * be a BaseActivityNPC0, and a later call with another context also changes what earlier listeners
 * use.
 */
package com.garnolia.mela.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.DiamondProductDto;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.bean.WatchAwardBean;
import com.garnolia.mela.dialog.FirstTimeOfferDialog;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.utils.AppUtils;

public class CoinManager {

    private final String TAG = "CoinManager";
    Context context;
    private ProductBean mProductBean;
    /**
     * Built during field initialisation with no Looper argument, so a CoinManager must be created
     * on a thread that has a Looper, such as the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Static, so each new CoinManager replaces both animations for every instance.
     */
    private static TranslateAnimation mShowAction;
    private static TranslateAnimation mHiddenAction;

    /**
     * Offsets are fractions of the view's own height. Show slides from -1 (one height above) to 0,
     * and hide from 0 to -1, each over 500 ms.
     */
    public CoinManager() {
        //加载动画
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0.0f);

        mShowAction.setDuration(500);
        //结束动画
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1);
        mHiddenAction.setDuration(500);
    }

    private void showView(ViewGroup group, WatchAwardBean bean) {
        group.setVisibility(View.VISIBLE);
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FirstTimeOfferDialog(new FirstTimeOfferDialog.OnBuyListener() {
                    @Override
                    public void onBuy(DiamondProductDto productDto) {
                        // A null product is ignored. Otherwise only the iOS product id and money
                        // are copied into the ProductBean passed to the pay dialog.
                        if(productDto!=null){
                            ProductBean bean=new ProductBean();
                            bean.setProductIosId(productDto.getProductIosId());
                            bean.setMoney(productDto.getMoney());
                            AppUtils.showPayDialog(context,bean);
                        }
                    }
                }).show(((BaseActivityNPC0)context).getSupportFragmentManager(),"df");
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void run() {
                if (group.getVisibility() != View.GONE) {
                    if (group.getVisibility() == View.INVISIBLE) {
                    }
                }
            }
        }, 20000);
    }

    public void showCoinActivity(Context context, ViewGroup group, WatchAwardBean bean) {
        this.context = context;
        showView(group, bean);
        PayManager.getInstance().init((BaseActivityNPC0) context);
    }


}
