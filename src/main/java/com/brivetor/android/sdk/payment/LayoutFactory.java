/*
 * Builds the containers, layout params, dividers and list views that the SDK's dialogs assemble in
 * code. Each creator sets layout params on the view it returns, so callers can add it to a parent
 * directly. Width and height take pixel sizes or the ViewGroup.LayoutParams MATCH_PARENT and
 * WRAP_CONTENT constants. The margin overload builds on the base creator and adjusts the params
 * that creator installed.
 */
package com.brivetor.android.sdk.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Builds the layouts of the SDK's code-made dialogs.
 */
public class LayoutFactory {

    public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        // These are LinearLayout.LayoutParams, which suit a LinearLayout parent.
        layout.setLayoutParams(createLinearParams(width, height));
        return layout;
    }

    /**
     * As above, with left, top, right and bottom margins in pixels.
     */
    public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height,
                                                  int left, int top, int right, int bottom) {
        // The cast on the next line holds because createLinearLayout always installs
        // LinearLayout.LayoutParams.
        LinearLayout layout = createLinearLayout(context, orientation, width, height);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(left, top, right, bottom);
        return layout;
    }

    public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Same as createLinearParams.
     */
    public static LinearLayout.LayoutParams linearParams(int width, int height) {
        return createLinearParams(width, height);
    }

    public static LinearLayout.LayoutParams linearParamsWithGravity(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = createLinearParams(width, height);
        // This gravity places the child inside its LinearLayout parent, not the child's own
        // content.
        params.gravity = gravity;
        return params;
    }

    public static RelativeLayout createRelativeLayout(Context context, int width, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        // Plain ViewGroup.LayoutParams carry no margins, unlike those of the LinearLayout
        // creators.
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return layout;
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Same as createRelativeParams.
     */
    public static RelativeLayout.LayoutParams relativeParams(int width, int height) {
        return createRelativeParams(width, height);
    }

    /**
     * A full-width light grey line, one dp high.
     */
    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        // The height is one dp rounded to pixels, with a floor of 1 so the line never vanishes:
        // density 0.75 rounds to 1, while density 0.4 rounds to 0 and is raised to 1.
        divider.setLayoutParams(createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, AppState.dpToPx(context, 1))));
        return divider;
    }

    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        // The list fills its parent in both directions.
        listView.setLayoutParams(createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }
}
