/*
 * Stand-in for Google Play billing (payway 0), which can't run here: nothing is bought, so it
 * never reports a payment; the buyer is told billing is not available.
 */
package billing;

import android.app.Activity;
import android.content.Intent;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.pay.PayCallBack;
import com.garnolia.mela.pay.PayInterface;
import com.garnolia.mela.utils.ToastUtils;

public class GooglePlayPay implements PayInterface {
    private Activity activity;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setCallBack(PayCallBack.inter callBack) {
    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void Pay(ProductBean bean) {
        if (activity instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) activity).hideLoadingDialog();
        }
        ToastUtils.showToast("Google Play billing is not available");
    }
}
