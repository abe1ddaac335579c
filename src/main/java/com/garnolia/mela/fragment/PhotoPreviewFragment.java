/*
 * Shows a bitmap handed over through DataManager and, on OK, saves it to a file in one of two
 * modes. Mode 0 snapshots the on-screen layout, cuts a square from it and puts the string returned
 * by the save into DataManager; mode 1 saves the bitmap as it is and opens PostMomentFragment with
 * that string in its arguments. Cancel and a completed OK close the activity, while a missing
 * write permission asks for it and keeps the page open. Bitmaps are recycled once saved or when
 * the fragment is destroyed.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.widget.ShowPicView;

public class PhotoPreviewFragment extends BaseFragment {

    private Bitmap tempBitmap;
    private Bitmap bitmap;
    private int mode;// 0: crop and return the saved file, 1: open the next page with the saved file

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_preview;
    }

    @Override
    protected void initView(View contentView) {
        setClickListeners(R.id.tvCancel, R.id.tvOk);
        mode = getArguments().getInt("key_base_bean", 0);
        // The shared slot is read once and cleared at once, so this fragment owns the bitmap and
        // no later reader of the slot picks it up.
        bitmap = (Bitmap) DataManager.getInstance().getObject();
        DataManager.getInstance().setObject(null);

        ShowPicView ivPic = contentView.findViewById(R.id.ivShowPic);
        // Mode 1 hides the crop overlay and passes false to ShowPicView; any other mode keeps the
        // overlay and passes true.
        if (mode == 1) {
            hideViews(R.id.cutPhotoView);
            ivPic.setImageBitmap(bitmap, false);
        } else {
            ivPic.setImageBitmap(bitmap,true);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // Clearing the slot leaves no result for whoever reads it next; the activity is
                // then closed after the switch.
                DataManager.getInstance().setObject(null);
                break;
            case R.id.tvOk:
                //判断是否有写的权限
                if (AppUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (mode == 0) {
                        View rl = getView().findViewById(R.id.rl);
                        // The snapshot is the size of the rl layout and holds everything rl draws.
                        Bitmap snapshot = Bitmap.createBitmap(rl.getWidth(),
                                rl.getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(snapshot);
                        rl.draw(canvas);
                        ShowPicView ivPic = getView().findViewById(R.id.ivShowPic);
                        // The view is switched to the snapshot before the original bitmap is
                        // recycled, so it never draws a recycled bitmap.
                        ivPic.setImageBitmap(snapshot,false);
                        if (this.bitmap!=null) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                        // The square starts a tenth of the way down and is as tall as the layout
                        // is wide; for a 1080 by 1920 layout it covers rows 192 to 1271. The
                        // layout must be at least height/10 plus width tall, or createBitmap
                        // throws.
                        Bitmap square = Bitmap.createBitmap(snapshot,0,snapshot.getHeight()/10,snapshot.getWidth(),snapshot.getWidth());
                        DataManager.getInstance().setObject(AppUtils.saveBitmapToFile(square,getActivity()));

                        // Only the cropped copy is recycled; the snapshot stays on screen until
                        // the activity closes.
                        square.recycle();
                    } else if (mode == 1) {
                        if (bitmap != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_base_bean",AppUtils.saveBitmapToFile(bitmap, getActivity()));
                            // The view lets go of the bitmap before it is recycled, so the page
                            // never draws a recycled bitmap while it closes.
                            ((ShowPicView) getView().findViewById(R.id.ivShowPic)).setImageBitmap(null, false);
                            bitmap.recycle();
                            bitmap=null;
                            gotoPager(PostMomentFragment.class,bundle);

                        }

                    }
                } else {
                    ((BaseActivityNPC0) getActivity()).requestPermission(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Returning skips finish, so the user can press OK again after granting.
                    return;
                }
                break;
            default:
                // Other clicks do not close the page.
                return;
        }
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling here frees the bitmap when the page closes without OK; after OK the field is
        // already null.
        if (bitmap != null&&!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        if (tempBitmap != null&&!tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;

    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivityNPC0) getActivity()).setScreenFull(true);
    }

}
