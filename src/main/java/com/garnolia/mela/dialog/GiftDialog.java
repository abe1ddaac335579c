/*
 * Shows a dialog of up to eight gift items whose values come from remote config, and closes when
 * the background is tapped. onCreateView inflates the layout, registers click handling for the
 * background and eight gift views, then fills the gifts. fillGifts picks the row layout for each
 * value, and fillGiftItem writes the value into the GiftItemView at the matching child slot. An
 * empty or null value list leaves every item as the layout defines it.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.greatpyar.pyar.R;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.widget.GiftItemView;

import java.util.List;

public class GiftDialog extends BaseDialogFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_gift_dialog, container, false);

        setDialogViewsOnClickListener(rootView, R.id.bg, R.id.gift_1, R.id.gift_2, R.id.gift_3, R.id.gift_4, R.id.gift_5,
                R.id.gift_6, R.id.gift_7, R.id.gift_8);

        fillGifts();

        return rootView;
    }

    private void fillGifts(){
        List<String> giftValues = RemoteConfigManager.getInstance().getGiftValues();
        if(giftValues != null && giftValues.size() > 0){
            for(int i = 0; i < giftValues.size(); i++){
                if(rootView != null){
                    // Items 0 to 3 go in the first row and the rest in the second; a value with no
                    // child at its place in the row is skipped.
                    fillGiftItem(giftValues, i, rootView.findViewById(i < 4 ? R.id.ll_gifts : R.id.ll_gifts2));
                }
            }
        }
    }

    /**
     * The row-local index is the position minus 4 for the second row, so position 5 becomes child
     * 1; a missing child gives null, which fails the instanceof check.
     */
    private void fillGiftItem(List<String> giftValues, int position, LinearLayout views){
        View view = views.getChildAt(position < 4 ? position : position - 4);
        if(view instanceof GiftItemView){
            ((GiftItemView) view).setValue(giftValues.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the background is handled here, so gift ids fall through the switch after the base
        // class handling.
        switch (v.getId()){
            case R.id.bg:
                dismiss();
                break;
        }
    }
}
