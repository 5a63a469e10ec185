package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.view.ViewGroup;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;

/**
 * Lists products for AddDiscountActivity, with each checkbox reflecting membership in
 * selectedProductIds.
 */
public final class ProductSelectAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

        public final ArrayList<ProductItem> items;
        public final AddDiscountActivity activity;

        public ProductSelectAdapter(AddDiscountActivity activity, ArrayList<ProductItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.item_product_select, parent, false);

            ProductViewHolder h = new ProductViewHolder(view);
            h.title = view.findViewById(R.id.txtProductName);
            h.checkBox = view.findViewById(R.id.checkbox);
            h.image = view.findViewById(R.id.img);
            return h;
        }


        @Override
        public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            ProductItem item = items.get(position);

            holder.title.setText(item.getName());

            // Ids are compared as strings, so selectedProductIds must hold the String.valueOf
            // form. For example, id 12 is stored as "12".
            boolean selected =
                    activity.selectedProductIds.contains(String.valueOf(item.getId()));

            // Set on every bind, to either true or false, so a reused holder never keeps another
            // product's state.
            holder.checkBox.setChecked(selected);

            TaggedDispatcher.getInstance()
                    .loadImage(holder.itemView.getContext(), item.getImageUrl(), holder.image);

            holder.itemView.setOnClickListener(new app.printer.MultiActionClickListener(this, item, holder, 1));

        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }
