/*
 * Drives a RecyclerView of a product catalogue built from mixed entries: a String is a category
 * header, the String "EMPTY_STATE" is an empty-state row, and ProductItem objects are product
 * cards. The items list is what is shown, and allItems is the unfiltered source. filter and
 * setItems replace items, recompute per-header product counts, and push changes through DiffUtil
 * or a full refresh. Product rows read cart quantities from CartManager and switch between
 * ordering controls and edit/delete controls according to editMode and the user's permissions.
 * setEditMode sends a payload so that rows update without a full rebind.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ProductListAdapter extends RecyclerView.Adapter {

    public RecyclerView recyclerView;
    public ProductUpdateHandler updateHandler;
    public final Context context;
    /**
     * Rows currently displayed; filter and setItems replace it, and every bind call indexes it
     * directly by position.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Unfiltered source that filter searches; only the constructor and setItems replace it.
     */
    public ArrayList<Object> allItems = new ArrayList<>();
    public boolean editMode = false;
    /**
     * Number of products under each header, keyed by the header string's hashCode; rebuilt
     * whenever items changes and read when header rows are bound.
     */
    public final HashMap<Integer, Integer> sectionCounts = new HashMap<>();
    /**
     * Rupiah formatter with no fraction digits, so a unit price of 15000 prints with '.' grouping
     * as 15.000 after the Rp symbol.
     */
    public final DecimalFormat priceFormat;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_PRODUCT = 1;
    private static final int VIEW_TYPE_PLACEHOLDER = 2;

    public ProductListAdapter(Context context, ArrayList data) {
        this.context = context;
        this.items = new ArrayList<>(data);
        this.allItems = new ArrayList<>(data);

        // The symbols are built separately and applied after the currency instance is created,
        // overriding the locale's own symbol and separators.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("in", "ID"));
        symbols.setCurrencySymbol("Rp");
        symbols.setGroupingSeparator('.');
        symbols.setMonetaryDecimalSeparator(',');
        priceFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
        priceFormat.setDecimalFormatSymbols(symbols);
        priceFormat.setMaximumFractionDigits(0);
    }

    // Counts the products under each header, keyed by the header's hash code
    public final void rebuildSectionCounts() {
        sectionCounts.clear();
        String currentHeader = null;
        int currentCount = 0;

        // Each String starts a new section and closes the previous one, and each ProductItem adds
        // to the current section; products before the first header are not counted. Example:
        // [Makanan, P1, P2, Minuman, P3] stores 2 under Makanan's hash and 1 under Minuman's.
        for (Object item : items) {
            if (item instanceof String) {
                if (currentHeader != null) {
                    sectionCounts.put(currentHeader.hashCode(), currentCount);
                }
                currentHeader = (String) item;
                currentCount = 0;
            } else if (item instanceof ProductItem) {
                currentCount++;
            }
        }

        // The last section has no following header to close it, so it is stored after the loop.
        if (currentHeader != null) {
            sectionCounts.put(currentHeader.hashCode(), currentCount);
        }
    }

    public final void filter(String query) {
        ArrayList<Object> filtered = new ArrayList<>();

        // A null or empty query restores every entry, headers included.
        if (query == null || query.isEmpty()) {
            filtered.addAll(allItems);
        } else {
            String lowerCaseQuery = query.toLowerCase();
            // Only ProductItems are tested, by case-insensitive substring match on the name or the
            // category name. Headers are left out, so a filtered list has no section headers and
            // rebuildSectionCounts leaves sectionCounts empty.
            for (Object obj : allItems) {
                if (obj instanceof ProductItem) {
                    ProductItem item = (ProductItem) obj;
                    if ((item.getName() != null && item.getName().toLowerCase().contains(lowerCaseQuery)) ||
                            (item.getCategory() != null && item.getCategory().getName() != null && item.getCategory().getName().toLowerCase().contains(lowerCaseQuery))) {
                        filtered.add(item);
                    }
                }
            }
        }

        // The diff is computed while items still holds the old rows, because the callback is given
        // the adapter itself. Counts are rebuilt before updates are dispatched, so headers bind
        // with fresh numbers.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(this, filtered, 1));
        items.clear();
        items.addAll(filtered);
        rebuildSectionCounts();
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Linear search for a product row's adapter position by id, skipping header and placeholder
     * rows; returns -1 for a null id or when nothing matches.
     */
    public final int indexOfProduct(String productId) {
        if (productId == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof ProductItem && productId.equals(((ProductItem) o).getId())) return i;
        }
        return -1;
    }

    /**
     * Rebinds each product row individually and leaves header rows untouched.
     */
    public final void notifyProductsChanged() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ProductItem) notifyItemChanged(i);
        }
    }

    public final void setEditMode(boolean editMode) {
        // Returning early when nothing changed avoids a needless rebind of every row.
        if (this.editMode == editMode) return;
        this.editMode = editMode;

        if (items.isEmpty()) return;

        int size = items.size();
        // The payload string makes RecyclerView call the three-argument onBindViewHolder, which
        // only flips control visibility instead of redoing the full bind and image load.
        notifyItemRangeChanged(0, size, "editModeToggle");
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            // Any String is a header except the EMPTY_STATE sentinel, and every non-String entry
            // is treated as a product.
            if (item.equals("EMPTY_STATE")) return VIEW_TYPE_PLACEHOLDER;
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_PRODUCT;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Headers use the two-text layout, with the title and total views stored on the holder for
        // binding.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(R.layout.top_nav_2_text, parent, false);
            TwoLineViewHolder holder = new TwoLineViewHolder(view);
            holder.titleView = view.findViewById(R.id.txtHomeTitle);
            holder.valueView = view.findViewById(R.id.txtTotal);
            return holder;
        } else if (viewType == VIEW_TYPE_PLACEHOLDER) {
            View view = inflater.inflate(R.layout.placeholderview, parent, false);
            return new PlainViewHolder(view);
        }

        View view = inflater.inflate(R.layout.product_list_item, parent, false);
        return new ProductViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        Object item = items.get(position);

        // Both the holder type and the item type must match; on a mismatch nothing is bound.
        if (viewHolder instanceof ProductViewHolder && item instanceof ProductItem) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            ProductItem product = (ProductItem) item;
            ProductListAdapter adapter = holder.owner;
            Context context = adapter.context;
            Format priceFormatter = adapter.priceFormat;

            holder.nameText.setText(product.getName());
            String catName = (product.getCategory() != null) ? product.getCategory().getName() : "Tidak ada kategori";
            holder.categoryText.setText(catName);

            // A discount is shown only when it is present and active: the discounted price goes in
            // the main text, and the normal unit price is struck through in grey.
            if (product.getActiveDiscount() != null && product.getActiveDiscount().isActive()) {
                holder.priceText.setText(priceFormatter.format(product.getDiscountedPrice()));

                if (holder.originalPriceText != null) {
                    holder.originalPriceText.setText(product.getPrice() != null ? priceFormatter.format(product.getPrice().getUnitPrice()) : "N/A");
                    holder.originalPriceText.setPaintFlags(holder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.originalPriceText.setTextColor(Color.parseColor("#9E9E9E"));
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                }

                if (holder.discountCard != null && holder.discountText != null) {
                    int minQty = product.getActiveDiscount().getMinPurchaseQty();
                    String discLabel = "Promo";

                    // Label example: a percentage discount of 10 with a minimum quantity of 3
                    // gives "-10% (Min. 3)", while any other type with a minimum of 1 gives plain
                    // "Promo".
                    if ("percentage".equalsIgnoreCase(product.getActiveDiscount().getDiscountType())) {
                        discLabel = "-" + product.getActiveDiscount().getDiscountValue() + "%";
                    }

                    if (minQty > 1) {
                        discLabel += " (Min. " + minQty + ")";
                    }

                    holder.discountText.setText(discLabel);
                    holder.discountCard.setVisibility(View.VISIBLE);
                }
            } else {
                if (product.getPrice() != null) {
                    holder.priceText.setText(priceFormatter.format(product.getPrice().getUnitPrice()));
                } else {
                    holder.priceText.setText("N/A");
                }

                // The original price is made INVISIBLE rather than GONE so it keeps its space,
                // while the discount card is removed from the layout.
                if (holder.originalPriceText != null) {
                    holder.originalPriceText.setText("Rp 0");
                    holder.originalPriceText.setVisibility(View.INVISIBLE);
                }

                if (holder.discountCard != null) {
                    holder.discountCard.setVisibility(View.GONE);
                }
            }

            if (holder.stockText != null) {
                // Stock is shown only for products linked to a material id; for the others the
                // text is hidden but still takes space.
                if (product.getMaterialId() != null && !product.getMaterialId().isEmpty()) {
                    holder.stockText.setText("Tersisa: " + product.getMaterialStock());
                    holder.stockText.setVisibility(View.VISIBLE);
                } else {
                    holder.stockText.setText("Tersisa: 0");
                    holder.stockText.setVisibility(View.INVISIBLE);
                }
            }

            TaggedDispatcher.getInstance().loadImage(holder.productImage.getContext(), product.getImageUrl(), holder.productImage);

            int quantityInCart = CartManager.getInstance().getQuantity(product);
            // The overlay is refreshed on every bind because a recycled holder may still show the
            // previous product's state.
            holder.updateOverlay(product);

            if (holder.visibilitySwitch != null) {
                // The old listener is detached before setChecked, so setting the new product's
                // value does not fire a listener left over from the row's previous binding.
                holder.visibilitySwitch.setOnCheckedChangeListener(null);
                holder.visibilitySwitch.setChecked(product.isVisible());
                // The switch appears only in edit mode and only with the update_product_visibility
                // permission.
                holder.visibilitySwitch.setVisibility(adapter.editMode && AppUtils.hasPermission(context, "update_product_visibility") ? View.VISIBLE : View.GONE);
                holder.visibilitySwitch.setOnCheckedChangeListener(new VisibilityToggleListener(holder, product, quantityInCart));
            }

            // Edit mode hides both ordering controls and shows the delete and edit icons according
            // to permission. Otherwise the icons are hidden and updateOrderControls chooses
            // between the order card and the quantity row.
            if (adapter.editMode) {
                holder.orderCard.setVisibility(View.GONE);
                holder.editRow.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(AppUtils.hasPermission(context, "delete_product") ? View.VISIBLE : View.GONE);
                holder.editIcon.setVisibility(AppUtils.hasPermission(context, "update_product") ? View.VISIBLE : View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.editIcon.setVisibility(View.GONE);
                holder.updateOrderControls(product, quantityInCart);
            }

            holder.orderCard.setOnClickListener(null);
            holder.plusButton.setOnClickListener(null);
            holder.minusButton.setOnClickListener(null);

            // The int passed to ProductCardClickListener selects its action: the order card and
            // the plus button share 2, minus uses 0, edit uses 3 and delete uses 4.
            holder.orderCard.setOnClickListener(new ProductCardClickListener(holder, product, 2));
            holder.plusButton.setOnClickListener(new ProductCardClickListener(holder, product, 2));
            holder.minusButton.setOnClickListener(new ProductCardClickListener(holder, product, 0));
            holder.editIcon.setOnClickListener(new ProductCardClickListener(holder, product, 3));
            holder.deleteIcon.setOnClickListener(new ProductCardClickListener(holder, product, 4));

        } else if (viewHolder instanceof TwoLineViewHolder && item instanceof String) {
            String categoryName = (String) item;
            if (categoryName.equals("EMPTY_STATE")) return;

            TwoLineViewHolder headerHolder = (TwoLineViewHolder) viewHolder;
            TextView valueTextView = headerHolder.valueView;

            headerHolder.titleView.setText(categoryName.toUpperCase());
            if (valueTextView != null) valueTextView.setVisibility(View.VISIBLE);

            // Looked up with the same hashCode key that rebuildSectionCounts used; a header with
            // no entry reads 0 and shows the no-products message.
            int count = sectionCounts.getOrDefault(categoryName.hashCode(), 0);
            valueTextView.setVisibility(View.VISIBLE);
            valueTextView.setText(count == 0 ? "Belum ada produk" : count + " item tersedia");
        }
    }

    // Partial rebind when only the edit mode was toggled
    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        // Only the editModeToggle payload takes the light path; any other payload, or none, falls
        // through to the full bind.
        if (!payloads.isEmpty() && payloads.contains("editModeToggle")) {
            Object item = items.get(position);
            // Header and placeholder rows have nothing that depends on edit mode, so they are left
            // as they are.
            if (!(holder instanceof ProductViewHolder) || !(item instanceof ProductItem)) return;

            ProductViewHolder vh = (ProductViewHolder) holder;
            boolean isEdit = editMode;
            ProductItem product = (ProductItem) item;
            ProductListAdapter adapter = vh.owner;
            Context context = adapter.context;

            if (isEdit) {
                vh.editIcon.setVisibility(AppUtils.hasPermission(context, "update_product") ? View.VISIBLE : View.GONE);
                vh.deleteIcon.setVisibility(AppUtils.hasPermission(context, "delete_product") ? View.VISIBLE : View.GONE);
                vh.orderCard.setVisibility(View.GONE);
                vh.editRow.setVisibility(View.GONE);
                if (vh.visibilitySwitch != null) {
                    vh.visibilitySwitch.setVisibility(AppUtils.hasPermission(context, "update_product_visibility") ? View.VISIBLE : View.GONE);
                }
            } else {
                vh.editIcon.setVisibility(View.GONE);
                vh.deleteIcon.setVisibility(View.GONE);
                if (vh.visibilitySwitch != null) vh.visibilitySwitch.setVisibility(View.GONE);

                // Both order views are made visible first, and updateOrderControls then hides
                // whichever one does not fit the product's stock and cart state.
                vh.orderCard.setVisibility(View.VISIBLE);
                vh.editRow.setVisibility(View.VISIBLE);
                int quantityInCart = CartManager.getInstance().getQuantity(product);
                vh.updateOrderControls(product, quantityInCart);
            }
            return;
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public final void onViewRecycled(ViewHolder holder) {
        // Clearing the Glide request for a recycled image view cancels any pending load, so a late
        // image cannot appear in the reused row.
        if (holder instanceof ProductViewHolder) {
            ImageView imageView = ((ProductViewHolder) holder).productImage;
            TaggedDispatcher.getInstance();
            Context imageContext = imageView.getContext();
            Glide.with(imageContext).clear(imageView);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void setItems(ArrayList newItems) {
        ArrayList<Object> oldList = new ArrayList<>(items);
        ArrayList<Object> newList = new ArrayList<>(newItems);

        // With an empty starting list there is nothing to diff, so a full refresh is used instead.
        if (oldList.isEmpty()) {
            items = newList;
            allItems = new ArrayList<>(newItems);
            rebuildSectionCounts();
            notifyDataSetChanged();
            return;
        }

        // Diffs private copies of the old and new lists, then replaces both items and allItems, so
        // any active filter is dropped and the full new list is shown.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(oldList, newList));
        items = newList;
        allItems = new ArrayList<>(newItems);
        rebuildSectionCounts();
        result.dispatchUpdatesTo(this);
    }
}
