package c.c.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter under its shrunk name, as the
 * app's callers use it: the same adapter as com.chad's BaseQuickAdapter, with c_2 holders and the
 * short listener types h_2 (child click) and j (item click).
 */
public abstract class b_2<T, K extends c_2> extends BaseQuickAdapter<T, K> {

    public b_2(int layoutResId) {
        super(layoutResId);
    }

    public b_2(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K createBaseViewHolder(View view) {
        return (K) new c_2(view);
    }

    /** OnItemChildClickListener under its short name. */
    public interface h_2 extends OnItemChildClickListener {
        void a(b_2 adapter, View view, int position);

        @Override
        default void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            a((b_2) adapter, view, position);
        }
    }

    /** OnItemClickListener under its short name. */
    public interface j extends OnItemClickListener {
        void a(b_2 adapter, View view, int position);

        @Override
        default void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            a((b_2) adapter, view, position);
        }
    }
}
