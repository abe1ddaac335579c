package com.garnolia.mela.pay;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * What the payment tests look up on screen: the dialog fragment shown, a list row, the order of a
 * pay page.
 */
public final class PayScreens {

    private PayScreens() {
    }

    /** The shown dialog fragment of exactly that class, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The row at position, laid out as on screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The order number of a local pay page URL (".../pay/<orderNo>?..."). */
    public static String orderOf(Intent page) {
        String url = page.getStringExtra("URL");
        String rest = url.substring(url.indexOf("/pay/") + 5);
        return rest.contains("?") ? rest.substring(0, rest.indexOf('?')) : rest;
    }
}
