/*
 * Sets how many grid columns each product list position fills: headers fill the whole row and
 * other items fill one column. With spanCount 3, a header takes 3 and a product takes 1.
 */
package com.dalrilix.kedaimaster.fragments;

public final class ProductSpanSizeLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {

    public final CatalogFragment owner;
    public final int spanCount;

    public ProductSpanSizeLookup(CatalogFragment owner, int spanCount)
    {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    @Override
    public final int getSpanSize(final int position) {
        if (this.owner.productAdapter != null) {
            int spanCount = 1;
            // view type 0 (section header) spans the whole row
            if (this.owner.productAdapter.getItemViewType(position) == 0) {
                spanCount = this.spanCount;
            }
            return spanCount;
        }
        // Without an adapter, every position takes one column.
        return 1;
    }
}
