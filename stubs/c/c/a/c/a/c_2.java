package c.c.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder under its shrunk name: the
 * holder that b_2 adapters create; all its members come from BaseViewHolder.
 */
public class c_2 extends BaseViewHolder {

    public c_2(View view) {
        super(view);
    }
}
