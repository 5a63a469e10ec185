/*
 * One RecyclerView adapter serves two kinds of list, picked by the constructor: the no-argument
 * one sets mode 0 for a category grid, and the (Context, ArrayList) one sets mode 1 for a stock
 * list. Every override switches on mode. Category tiles bind a name, an image, an edit frame and
 * click listeners; stock rows bind name, remarks, amount with unit and a unit icon. Stock mode
 * keeps every stock in originalItems and shows a filtered copy in items, updated through DiffUtil.
 * The payloads "editModePayload" and "PAYLOAD_EDIT_MODE" rebind only the edit-mode parts.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.DrawableLoadListener;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public final class InventoryAdapter extends RecyclerView.Adapter {
    /**
     * 0 means categories and any other value means stock rows; being final, one adapter never
     * changes type.
     */
    public final int mode;

    /**
     * In stock mode this is a private copy of all stocks and serves as the filter source; in
     * category mode CategoryClickListener reads it as a RefreshCallback.
     */
    public Object originalItems;
    public Context context;
    public ArrayList items;
    /**
     * In category mode this shows the edit frame and swaps tile taps for editor taps; in stock
     * mode it makes rows clickable.
     */
    public boolean editMode;
    /**
     * Read by CategoryClickListener as the RefreshCallback used for filter taps.
     */
    public Object tag;

    /**
     * Category-mode constructor: context and items stay null and must be assigned before the
     * adapter is attached, because getItemCount and the category inflate read them directly.
     */
    public InventoryAdapter() {
        super();
        this.mode=0;
        editMode =false;
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 1: {
                // Stock ids come from the id's hashCode, with the position as fallback. Example: a
                // stock with a null id at position 3 gets id 3.
                Stock stock = (Stock) items.get(position);
                if (stock.getId() != null) {
                    return stock.getId().hashCode();
                }
                return position;
            }
            default:
                // Category mode uses RecyclerView's default id.
                return super.getItemId(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (mode) {
            case 0: {
                // Category mode inflates with the adapter's own context, while stock mode uses the
                // parent's context.
                View categoryView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
                
                CategoryViewHolder holder = new CategoryViewHolder(categoryView);
                holder.nameView = categoryView.findViewById(R.id.tv_category_name);
                holder.imageView = categoryView.findViewById(R.id.iv_category_image);
                holder.cardView = categoryView.findViewById(R.id.card_view);
                holder.frameView = categoryView.findViewById(R.id.fl_edit_category);
                holder.editButton = categoryView.findViewById(R.id.btn_edit);
                holder.deleteButton = categoryView.findViewById(R.id.btn_delete);
            
                return holder;
            }
            default: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_stock, parent, false);

                PlaceholderViewHolder holder = new PlaceholderViewHolder(itemView);
                holder.titleText = itemView.findViewById(R.id.item_title);
                holder.subtitleText = itemView.findViewById(R.id.item_subtitle);
                holder.infoText = itemView.findViewById(R.id.item_info);
                holder.iconView = itemView.findViewById(R.id.item_icon);
                holder.container = itemView.findViewById(R.id.container);

                return holder;
            }
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0:
                bindCategory((CategoryViewHolder) holder, position);
                break;
            default: {
                PlaceholderViewHolder stockHolder = (PlaceholderViewHolder) holder;
                Stock stock = (Stock) items.get(position);

                if (stock != null) {

                    TextView text1 = stockHolder.titleText;
                    TextView text2 = stockHolder.subtitleText;
                    TextView info = stockHolder.infoText;
                    ImageView icon = stockHolder.iconView;
                    View container = stockHolder.container;

                    text1.setText(stock.getName());
                    
                    text2.setText(stock.getRemarks());

                    // Example: a stock of 12 with unit name "kg" shows "12 kg"; with no unit name
                    // it shows "12 " with a trailing space.
                    info.setText(stock.getStock() + " " + (stock.getUom() != null && stock.getUom().getName() != null ? stock.getUom().getName() : ""));

                    // Cleared first so that a recycled row does not show the previous stock's icon
                    // while the new one loads.
                    icon.setImageDrawable(null);
                    // A missing unit or image URL becomes "", which takes the ic_store fallback
                    // below.
                    String url = (stock.getUom() != null && stock.getUom().getImageUrl() != null) ? stock.getUom().getImageUrl() : "";
                    TaggedDispatcher dispatcher = TaggedDispatcher.getInstance();
                    if (url != null && !url.isEmpty()) {
                        RequestBuilder request = Glide.with(context).load(url);
                        DrawableTransitionOptions transition = DrawableTransitionOptions.withCrossFade();
                        // The image is cached on disk and in memory and centre-cropped, and load
                        // events go to the DrawableLoadListener held in the shared
                        // TaggedDispatcher payload.
                        request.transition(transition).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().disallowHardwareConfig().skipMemoryCache(false))
                                .listener((DrawableLoadListener) dispatcher.payload).into(icon);
                    } else {
                        icon.setImageResource(R.drawable.ic_store);
                    }
                    // Cleared because the holder may come from an edit-mode row; the listener is
                    // added back only while editMode is on.
                    container.setOnClickListener(null);
                    if (editMode) {
                        container.setOnClickListener(new AdapterRowClickListener(this, stockHolder, 2));
                    }
                }
                break;
            }
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        switch (mode) {
            case 0: {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                // Only the first payload is checked. "editModePayload" refreshes frame visibility
                // and listeners without reloading the image; anything else falls through to a full
                // bind.
                if (!payloads.isEmpty()) {
                    Object payload = payloads.get(0);
                    if (payload.equals("editModePayload")) {
                        final CategoryItem category = (CategoryItem) items.get(position);
                        // False only for id "0", so that tile never shows the edit frame.
                        boolean isOther = !category.getId().equals("0");

                        // The frame is visible only when all three hold: edit mode is on, the id
                        // is not "0", and the "update_category" permission is granted.
                        boolean isCategoryUpdateAllowed = AppUtils.hasPermission(context, "update_category");
                        categoryHolder.frameView.setVisibility((editMode && isOther && isCategoryUpdateAllowed) ? View.VISIBLE : View.GONE);
                        bindClickListeners(categoryHolder, category, isOther);
                        return;
                    }
                }
                bindCategory(categoryHolder, position);
                break;
            }
            default: {
                PlaceholderViewHolder stockHolder = (PlaceholderViewHolder) holder;
                
                // Searches every payload for "PAYLOAD_EDIT_MODE" and then resets just the row
                // listener; otherwise it does a full two-argument bind.
                if (!payloads.isEmpty() && payloads.contains("PAYLOAD_EDIT_MODE")) {
                    View container = stockHolder.container;
                    container.setOnClickListener(null);
                    if (editMode) {
                        container.setOnClickListener(new AdapterRowClickListener(this, stockHolder, 2));
                    }
                } else {
                    onBindViewHolder(stockHolder, position);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                // Both modes count items, not originalItems, so a filter shrinks the visible list.
                return items.size();
            default:
                return items.size();
        }
    }

    /**
     * Stock mode only: matches originalItems by case-insensitive substring on name or remarks, and
     * an empty query restores all rows. The diff is calculated while items still holds the old
     * rows, then items is replaced and the changes are dispatched. Example: query "Gu" matches
     * name "Gula" because "gula" contains "gu".
     */
    public void filter(String query) {
        // Requires stock mode, where originalItems is an ArrayList of Stock; query must not be
        // null.
        ArrayList<Stock> originalList = (ArrayList<Stock>) this.originalItems;
        ArrayList<Stock> filteredList = new ArrayList<>();

        if (query.isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            String lowerCaseQuery = query.toLowerCase();
            for (Stock stock : originalList) {
                if ((stock.getName() != null && stock.getName().toLowerCase().contains(lowerCaseQuery)) ||
                    (stock.getRemarks() != null && stock.getRemarks().toLowerCase().contains(lowerCaseQuery))) {
                    filteredList.add(stock);
                }
            }
        }

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(this, filteredList, 2));

        items.clear();
        items.addAll(filteredList);

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Stock-mode constructor: items and originalItems are separate copies. Filtering items
     * therefore never loses source entries, and later changes to the caller's list are not seen.
     */
    public InventoryAdapter(Context context, ArrayList items) {
        super();
        this.mode = 1;
        this.editMode = false;
        this.context = context;
        this.items = new ArrayList<>(items);
        this.originalItems = new ArrayList<>(items);
        // Stable ids are switched off; this is refused while observers are registered
        setHasStableIds(false);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        switch (mode) {
            case 1: {
                PlaceholderViewHolder stockHolder = (PlaceholderViewHolder) holder;
                TaggedDispatcher.getInstance();
                ImageView icon = stockHolder.iconView;
                // Clear the image load
                if (icon != null) {
                    // Clearing the Glide request on recycle stops a late load from landing on a
                    // row that now shows another stock.
                    Glide.with(context).clear(icon);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Full category bind: name, image without animation, edit-frame visibility, then click
     * listeners.
     */
    public void bindCategory(CategoryViewHolder holder, int position) {
        final CategoryItem category = (CategoryItem) items.get(position);

        holder.nameView.setText(category.getName());

        Glide.with(context)
                .load(category.getImgUrl())
                .dontAnimate()
                .disallowHardwareConfig()
                .centerCrop()
                .into(holder.imageView);

        boolean isOther = !category.getId().equals("0");
        boolean isCategoryUpdateAllowed = AppUtils.hasPermission(context, "update_category");
        holder.frameView.setVisibility((editMode && isOther && isCategoryUpdateAllowed) ? View.VISIBLE : View.GONE);
        bindClickListeners(holder, category, isOther);
    }

    /**
     * Every listener is cleared first so a recycled tile keeps none from its previous state. In
     * edit mode, for any category except id "0", the edit button and frame open the editor through
     * listener mode 0 and delete stays hidden. Otherwise, tile, card and name filter the catalog
     * through mode 1.
     */
    public void bindClickListeners(CategoryViewHolder holder, CategoryItem category, boolean isOther) {
        holder.itemView.setOnClickListener(null);
        holder.cardView.setOnClickListener(null);
        holder.nameView.setOnClickListener(null);
        holder.editButton.setOnClickListener(null);
        holder.deleteButton.setOnClickListener(null);
        if (editMode && isOther) {
            // Tile and card are made non-clickable here; the other branch makes them clickable
            // again only because setOnClickListener sets a view clickable.
            holder.itemView.setClickable(false);
            holder.cardView.setClickable(false);
            holder.editButton.setVisibility(AppUtils.hasPermission(context, "update_category") ? View.VISIBLE : View.GONE);
            CategoryClickListener listener = new CategoryClickListener(this, category, holder, 0);
            holder.editButton.setOnClickListener(listener);
            holder.frameView.setOnClickListener(listener);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            CategoryClickListener listener = new CategoryClickListener(this, category, holder, 1);
            holder.itemView.setOnClickListener(listener);
            holder.cardView.setOnClickListener(listener);
            holder.nameView.setOnClickListener(listener);
        }
    }
}
