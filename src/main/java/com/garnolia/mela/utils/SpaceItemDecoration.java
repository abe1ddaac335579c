/*
 * Adds fixed spacing around RecyclerView items laid out by a LinearLayoutManager.
 */
package com.garnolia.mela.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    public SpaceItemDecoration(int horizontalSpacing,int verticalSpacing){
        this.horizontalSpacing=horizontalSpacing;
        this.verticalSpacing=verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager must be a LinearLayoutManager or a subclass, or this cast throws
        // ClassCastException.
        LinearLayoutManager manager=((LinearLayoutManager)parent.getLayoutManager());
        int orientation = manager.getOrientation();
        int itemPosition = parent.getChildAdapterPosition(view);

        int maxPosition=manager.getItemCount()-1;
        // Vertical lists get top, left and right spacing on every item, and bottom spacing only on
        // the last. With a verticalSpacing of 8, neighbours are 8 apart, and 8 is added below the
        // last item.
        if(orientation==LinearLayoutManager.VERTICAL){
            if(itemPosition==maxPosition){
                outRect.bottom=verticalSpacing;
            }
            outRect.top=verticalSpacing;
            outRect.left=horizontalSpacing;
            outRect.right=horizontalSpacing;
        }else{
            // Horizontal lists get left spacing on every item and right spacing only on the last,
            // so there is one horizontalSpacing between items.
            if(itemPosition==maxPosition){
                outRect.right=horizontalSpacing;
            }
            outRect.top=verticalSpacing;
            outRect.left=horizontalSpacing;
            outRect.bottom=verticalSpacing;
        }
    }

    /**
     * Draws nothing beyond the base class, so the spacing stays empty.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }
}
