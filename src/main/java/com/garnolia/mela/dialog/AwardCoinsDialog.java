/*
 * Shows a transparent, full-screen dialog with a coin amount, an optional message and OK/cancel
 * buttons, using texts passed to the constructor. OK posts a ShowAdEvent on the default EventBus
 * and closes. Cancel logs a Firebase close event with the current uid and closes. The views are
 * set up in onCreate, and dismiss clears the handler created in the constructor.
 */
package com.garnolia.mela.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.util.PlayerUtils;
import com.greatpyar.pyar.R;
import com.garnolia.mela.base.ShowAdEvent;
import com.garnolia.mela.config.FirebaseTracker;
import com.garnolia.mela.manager.DataManager;

import org.greenrobot.eventbus.EventBus;

public class AwardCoinsDialog extends Dialog implements View.OnClickListener {


  private String coinsText;
  private String okText;
  private TextView contentView;
  private String contentText;

  public AwardCoinsDialog(@NonNull Context context,String coinsText,String okText,String contentText) {
    super(context, R.style.no_background_dialog);
      this.coinsText = coinsText;
      this.okText = okText;
      this.contentText = contentText;
      // Bound to the context's main looper; dismiss removes all its callbacks and drops it.
      this.handler = new Handler(context.getMainLooper());
  }
  private TextView coinView;
  private TextView okButton;
  private TextView cancelButton;

  private Handler handler;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  private void initViews() {

    Window window=getWindow();
    window.setContentView(R.layout.award_coins_dialog_layout);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.setGravity(Gravity.CENTER);
    // The window is sized to the screen's width and height from PlayerUtils, and the layout is
    // centred inside it.
    int width = PlayerUtils.getScreenWidth(getContext(), false);
    WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
    windowParams.width = width; // 宽度
    windowParams.height = PlayerUtils.getScreenHeight(this.getContext(), true); // 高度
    window.setAttributes(windowParams);

    coinView = findViewById(R.id.tv_coin);
    coinView.setText(coinsText);
    okButton = findViewById(R.id.btn_ok);
    okButton.setText(okText);
    contentView = findViewById(R.id.tv_content);
    // A null or empty content text hides the view with GONE, so it takes no space in the layout.
    if (!TextUtils.isEmpty(contentText)) {
        contentView.setText(contentText);
        contentView.setVisibility(View.VISIBLE);
    } else {
        contentView.setVisibility(View.GONE);
    }
      cancelButton = findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads getUid straight from getMyUserInfo, so a current user info object must exist when
        // cancel is tapped.
        FirebaseTracker.logEvent("GOOGLE_AD_CLOSE_DIALOG",
                "UID:"+DataManager.getInstance().getMyUserInfo().getUid()
                );
        dismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // A ShowAdEvent asks the main screen to show the rewarded ad; subscribers match on that type.
          EventBus.getDefault().post(new ShowAdEvent());
          dismiss();
      }
    });
  }

  @Override
  public void dismiss() {
    super.dismiss();

    // After the first dismiss, handler is null, so later dismiss calls skip this cleanup.
    if (handler != null) {
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
  }


  /**
   * Button taps are handled by the anonymous listeners set in initViews, not here.
   */
  @Override
  public void onClick(View v) {

  }
}
