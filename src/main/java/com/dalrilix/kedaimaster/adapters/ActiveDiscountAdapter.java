/*
 * Shows active discounts as a RecyclerView list, one row per ActiveDiscount, with the discount
 * name, the product name and a product image loaded through TaggedDispatcher. The constructor
 * copies the items and then fills productImages from the cached product JSON preference.
 * onBindViewHolder uses that map as the last fallback when neither the discount nor its embedded
 * product has an image URL. Taps on the row and on its action icon go to DiscountClickListener
 * with different mode values.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilix.kedaimaster.fragments.DiscountListFragment;
import com.dalrilix.kedaimaster.models.ActiveDiscount;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class ActiveDiscountAdapter extends RecyclerView.Adapter {

    /**
     * Product id to image URL, built by loadCachedImageUrls; a lookup finds an entry only when the
     * discount's product id equals a cached product's id.
     */
    public final HashMap productImages = new HashMap<>();
    public final Context context;
    public DiscountListFragment fragment;
    public ArrayList items;

    public ActiveDiscountAdapter(Context context, ArrayList items) {
        this.context = context;
        // The adapter keeps its own copy of the list, so later changes to the caller's list do not
        // show up here.
        this.items = new ArrayList<>(items);
        new ArrayList<>(items);
        // The map is filled once at construction, so products cached later are not seen unless
        // loadCachedImageUrls runs again.
        loadCachedImageUrls();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemViewHolder vh = (ListItemViewHolder) holder;
        ActiveDiscount item = (ActiveDiscount) items.get(position);

        // A null name or product name is shown as "-" instead of leaving the recycled row's old
        // text.
        vh.titleView.setText(item.getName() != null ? item.getName() : "-");
        vh.subtitleView.setText(item.getProductName() != null ? item.getProductName() : "-");

        // The image URL is chosen in order: the discount's own URL, then its product's URL, then
        // the cached map. A null or empty value at each step moves on to the next one.
        String imageUrl = item.getImageUrl();
        if ((imageUrl == null || imageUrl.isEmpty()) && item.getProduct() != null) {
            imageUrl = item.getProduct().getImageUrl();
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = (String) this.productImages.get(item.getProductId());
        }

        item.getProductName();
        item.getProductId();
        TaggedDispatcher.getInstance().loadImage(this.context, imageUrl, vh.iconView);

        // Both listeners get the same item and holder and differ only in their mode value: 0 for
        // the action icon, 1 for the whole row.
        vh.actionIconView.setOnClickListener(new DiscountClickListener(this, item, vh, 0));
        vh.itemView.setOnClickListener(new DiscountClickListener(this, item, vh, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewInflate = LayoutInflater.from(this.context).inflate(2131492948, parent, false);
        ListItemViewHolder holder = new ListItemViewHolder(viewInflate);
        holder.titleView = (TextView) viewInflate.findViewById(2131297102);
        holder.subtitleView = (TextView) viewInflate.findViewById(2131297132);
        holder.iconView = (ImageView) viewInflate.findViewById(2131296660);
        holder.actionIconView = (ImageView) viewInflate.findViewById(2131296402);
        return holder;
    }

    // Maps product ids to image URLs from the cached product list JSON.
    public final void loadCachedImageUrls() {
        try {
            String json = AppUtils.getPreference(this.context, "cache_products_json");
            // With no cached JSON the method returns early and leaves the map as it was.
            if (json == null || json.isEmpty()) return;
            // The TypeToken subclass keeps the generic list type, so Gson can build ProductItem
            // elements despite type erasure.
            com.google.gson.reflect.TypeToken typeToken = new ProductListTypeToken();
            List<ProductItem> list = (List<ProductItem>) new com.google.gson.Gson().fromJson(json, typeToken.getType());
            if (list != null) {
                // The map is cleared only after a non-null parse result, so a JSON null keeps the
                // earlier entries. Any exception is caught and ignored, which can leave the map
                // partly filled if it happens during the loop.
                this.productImages.clear();
                for (ProductItem pe : list) {
                    // Products without an id are skipped, because they could never match a
                    // discount's product id.
                    if (pe.getId() != null) {
                        this.productImages.put(pe.getId(), pe.getImageUrl());
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
