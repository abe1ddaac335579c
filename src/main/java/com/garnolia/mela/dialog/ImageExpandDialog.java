/*
 * Shows one image from a URL in a full-width dialog anchored to the bottom of the screen. The
 * image, which may be an animated GIF, goes into a GifImageView. onCreateView finds the image,
 * close area, loading overlay and failure icon, and plays an entry animation. It then calls
 * loadImage, which starts a Glide request whose listener hides the overlay on success or shows the
 * failure icon on error. bindClicks makes both the image and the surrounding layout dismiss the
 * dialog, and onStart sizes and positions the window. A permission result with request code 1000
 * leads to saveImage, which fetches the file on a background thread and builds a file name under
 * DCIM.
 */
package com.garnolia.mela.dialog;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.utils.ToastUtils;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class ImageExpandDialog extends DialogFragment {

    private View rootView;
    String url;
    GifImageView gifView;
    RelativeLayout closeLayout;
    private Thread saveThread;
    private Window window;

    RelativeLayout loadingLayout;
    ImageView failureView;

    /**
     * This must be called before the view is created, because loadImage reads url only once, from
     * onCreateView.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the content view exists, because window
        // features must be set before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置窗口形式
        // The layout is inflated with no parent, so its root layout parameters are not applied.
        // The window width is set later, in onStart.
        rootView = inflater.inflate(R.layout.dialog_img_expand, null);
        gifView = rootView.findViewById(R.id.img_expand);
        closeLayout = rootView.findViewById(R.id.relative_dialog_main);
        loadingLayout = rootView.findViewById(R.id.rl_dl);
        failureView = rootView.findViewById(R.id.im_loading_failure);
        Animation anim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.show_dailog_anim);
        if (anim != null) {
            rootView.setAnimation(anim);
            anim.start();
        }

        loadImage();
        bindClicks();
        return rootView;
    }

    private void loadImage() {
        // The request is bound to the application context, so Glide ties it to the application
        // rather than to this fragment's lifecycle.
        RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getAppContext()).load(url);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingLayout.setVisibility(View.GONE);
                // Returning false lets Glide still put the drawable into the GifImageView.
                // Returning true would mean the listener had consumed the result.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                failureView.setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its own failure handling for the target
                // after the icon is shown.
                return false;
            }
        });
        requestBuilder.into(gifView);
    }

    private void bindClicks() {
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageExpandDialog.this.dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageExpandDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveImage() {
        // The thread field is never cleared, so only the first call on a dialog instance starts a
        // save, and later calls return here.
        if (saveThread != null)
            return;
        saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which asks for the file
                    // at its original size. get() blocks until the download finishes, which is why
                    // this runs off the main thread.
                    File cacheFile = Glide.with(ImageExpandDialog.this).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    File bootpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
                    String ext;
                    // The extension follows the drawable being shown. A GifDrawable from either
                    // Glide or the droidsonroids library gives "gif", and anything else gives
                    // "jpg".
                    if (gifView.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable || gifView.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable) {
                        ext = "gif";
                    } else {
                        ext = "jpg";
                    }
                    // The name uses the current time in milliseconds. For example, time 123456
                    // with a GIF on screen gives "mixfun_123456.gif".
                    String fileName = String.format("mixfun_%1$d.%2$s", System.currentTimeMillis(), ext);
                    File path = new File(bootpath, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        saveThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saving needs request code 1000, a non-empty result and the first permission granted. Any
        // other request code, an empty result or a denial falls through to the toast.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            ToastUtils.showToast("Sorry, we can't save the picture without permission");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        // A transparent window background lets the layout's own shape show. Bottom gravity and a
        // width equal to the screen width in pixels make the dialog a full-width bottom sheet.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(windowParams);
    }
}
