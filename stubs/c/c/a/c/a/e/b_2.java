package c.c.a.c.a.e;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity under its shrunk name: an item
 * that tells a multi-type adapter which layout it uses.
 */
public interface b_2 {
    int getItemType();
}
