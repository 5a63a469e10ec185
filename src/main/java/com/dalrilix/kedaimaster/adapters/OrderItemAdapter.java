/*
 * Shows the order lines, each with a name, a line total in rupiah and a quantity, plus plus/minus
 * buttons unless readOnly is set. A line uses the discounted price when the product's discount is
 * active and the quantity reaches its minimum; otherwise it uses the unit price. Each button tap
 * goes through ProductActionListener to the shared CartManager and then runs the onChange task
 * supplied by the host. Rows redraw only through refresh.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.OrderTask;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.models.ActiveDiscount;
import com.dalrilix.kedaimaster.models.ProductItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class OrderItemAdapter extends RecyclerView.Adapter {
    public final OrdersActivity activity;
    /**
     * Kept as passed, not copied, so edits to that list appear after refresh.
     */
    public final List items;
    public final OrderTask onChange;
    public OrderItemAdapter(OrdersActivity activity, ArrayList items, OrderTask onChange) {
        this.activity = activity;
        this.items = items;
        this.onChange = onChange;
        activity.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0); // 0 - for private mode
    }
    /**
     * Hides the quantity buttons and shows quantities as "3x"; a change takes effect on the next
     * bind.
     */
    public boolean readOnly = false;

    /**
     * Redraws the rows; items is the cart's own list, so they follow the cart.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_order_item, parent, false);
        OrderItemViewHolder h = new OrderItemViewHolder(v);
        h.nameView = v.findViewById(R.id.tv_product_name);
        h.priceView = v.findViewById(R.id.tv_product_price);
        h.quantityView = v.findViewById(R.id.tv_quantity);
        h.decreaseButton = v.findViewById(R.id.btn_decrease);
        h.increaseButton = v.findViewById(R.id.btn_increase);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder baseHolder, int position) {
        OrderItemViewHolder holder = (OrderItemViewHolder) baseHolder;
        // Skips binds for positions the list no longer has and for null entries, leaving the row
        // as it was.
        if (position >= items.size()) return;
        
        ProductItem p = (ProductItem) items.get(position);
        if (p == null) return;
        
        TextView nameView = holder.nameView;
        TextView quantityView = holder.quantityView;
        ImageView increaseButton = holder.increaseButton;
        ImageView decreaseButton = holder.decreaseButton;

        nameView.setText(p.getName());

        ActiveDiscount discount = p.getActiveDiscount();
        long income;
        if (discount != null && p.getActiveDiscount().isActive()) {
            int minQty = p.getActiveDiscount().getMinPurchaseQty();
            // A minimum of zero or less counts as 1, so the discount then applies from the first
            // unit.
            if (minQty <= 0) minQty = 1;

            if (p.getQuantity() >= minQty) {
                income = p.getDiscountedPrice();
            } else {
                 // A product without a price counts as 0, here and in the undiscounted case.
                 income = p.getPrice() != null ? p.getPrice().getUnitPrice() : 0;
            }
        } else {
            income = p.getPrice() != null ? p.getPrice().getUnitPrice() : 0;
        }

        // Example: unit price 15000, quantity 3 and no discount give 45000, shown as "Rp 45.000"
        // in the Indonesian number format.
        income *= p.getQuantity();
        NumberFormat format = NumberFormat.getNumberInstance(new Locale("id", "ID"));
        holder.priceView.setText("Rp " + format.format(income));

        if (readOnly) {
            decreaseButton.setVisibility(View.GONE);
            increaseButton.setVisibility(View.GONE);
            quantityView.setText(p.getQuantity() + "x");
            decreaseButton.setOnClickListener(null);
            increaseButton.setOnClickListener(null);
        } else {
            decreaseButton.setVisibility(View.VISIBLE);
            increaseButton.setVisibility(View.VISIBLE);
            quantityView.setText(String.valueOf(p.getQuantity()));
            // Mode 0 calls the cart's removeItem and mode 1 its addItem for this product.
            decreaseButton.setOnClickListener(new ProductActionListener(this, p, 0));
            increaseButton.setOnClickListener(new ProductActionListener(this, p, 1));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }
}
