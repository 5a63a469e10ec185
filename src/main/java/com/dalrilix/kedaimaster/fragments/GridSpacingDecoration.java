/*
 * Gives each grid cell margins based on its column index, so the outer edges and the gaps between
 * columns all get the same spacing. The layout must use GridLayoutManager, whose layout params are
 * cast, and spanCount must not be zero.
 */
package com.dalrilix.kedaimaster.fragments;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int spanCount;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
        final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        if (viewHolder != null) {
            viewHolder.getAbsoluteAdapterPosition();
        }
        // column of the item; spacing is split so every column gets equal width
        final int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // With spacing 16 and spanCount 2, column 0 gets left 16 and right 8, and column 1 gets
        // left 8 and right 16, so the inner gap is also 16.
        rect.left = this.spacing - spanIndex * this.spacing / this.spanCount;
        rect.right = (spanIndex + 1) * this.spacing / this.spanCount;
        rect.top = this.spacing;
        rect.bottom = this.spacing;
    }
}
