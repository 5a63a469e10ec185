package callback;

import com.dalrilix.kedaimaster.adapters.ProductListAdapter;
import com.dalrilix.kedaimaster.models.ProductItem;

/**
 * Product-list callback (kind 18): keeps a product's visibility in the list the adapter shows.
 */
public final class AdapterCallback {
    public final int kind;
    public final Object adapter;

    public AdapterCallback(int kind, Object adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    /**
     * Sets the product's visibility and redraws the list.
     */
    public void updateVisibility(ProductItem item, boolean visible) {
        item.setVisible(visible);
        ((ProductListAdapter) adapter).notifyDataSetChanged();
    }
}
