package com.garnolia.mela.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnolia.mela.AppTest;

/** Reading the main screen's nested pages and their lists in the tests. */
public final class Screens {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Screens() {
    }

    /** The page of this type among the fragments of the manager and of their children, or null. */
    public static <F extends Fragment> F page(FragmentManager manager, Class<F> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // A fragment that is not added has no host for a child manager, so its children are
            // skipped. The search is depth first, and the first match in manager order wins.
            F inner = fragment.isAdded() ? page(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Child i of the list "recyclerView" inside root (a page's view or a window), laid out on a tall screen. */
    public static View row(View root, int i) {
        View list = root.findViewById(AppTest.id("recyclerView"));
        // The list creates its rows only in a measure and layout pass. A 1080 by 4000 pixel area
        // lets rows further down exist as children too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // This is null when fewer than i + 1 rows fit or exist.
        return ((android.view.ViewGroup) list).getChildAt(i);
    }

    /** The text of the view with this id inside parent, or null. */
    public static String text(View parent, String id) {
        View view = parent == null ? null : parent.findViewById(AppTest.id(id));
        // This is null when parent is null, the id is missing, or the view holds no text.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
