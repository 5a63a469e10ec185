/*
 * Shows the cart as a list of rows, each with the product name, quantity, subtotal and minus and
 * plus buttons. Each bind computes the row's subtotal from the item's price and discount. The bind
 * also attaches new QuantityClickListener instances to the row's buttons. Those listeners reach
 * back into this adapter through quantityListener, fragment and changeListener after they change
 * the cart.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.RefreshCallback;
import com.dalrilix.kedaimaster.models.ProductItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class CartAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList items;
    /**
     * Told about every minus or plus press in the cart; may be null, in which case only the other
     * refresh paths run.
     */
    public final QuantityChangeListener quantityListener;

    /**
     * Optional; when set, QuantityClickListener also asks its owner's product adapter to refresh
     * after a press.
     */
    public RefreshCallback fragment;
    /**
     * Optional hook that QuantityClickListener runs last, after the pressed row has been rebound.
     */
    public Runnable changeListener;

    public CartAdapter(Context context, ArrayList items, QuantityChangeListener quantityListener) {
        this.context = context;
        this.items = items;
        this.quantityListener = quantityListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductItem item = (ProductItem)this.items.get(position);
        CartViewHolder h = (CartViewHolder) holder;
        h.nameView.setText(item.getName());
        h.quantityView.setText(String.valueOf(item.getQuantity()));
        // Stays 0 when the item has no price, so such rows show "Rp 0".
        long subtotal = 0;
        if (item.getPrice() != null) {
            // Without a discount the threshold is 1, so any quantity of at least 1 meets it.
            int minQty = (item.getActiveDiscount() != null)
                    ? item.getActiveDiscount().getMinPurchaseQty()
                    : 1;

            // Pastikan minQty minimal 1
            if (minQty <= 0) minQty = 1;

            // The discounted price applies only when the discount exists, is active and the
            // quantity reaches the threshold. For example, with a unit price of 10000, a
            // discounted price of 8000 and a minimum of 3: quantity 2 gives 20000 and quantity 3
            // gives 24000.
            long unitPrice = (item.getActiveDiscount() != null
                    && item.getActiveDiscount().isActive()
                    && item.getQuantity() >= minQty)
                    ? item.getDiscountedPrice()
                    : item.getPrice().getUnitPrice();

            subtotal = (long) unitPrice * item.getQuantity();
        }

        // The Indonesian locale groups thousands with dots, so 24000 is shown as "Rp 24.000".
        NumberFormat nf = NumberFormat.getNumberInstance(new Locale("id", "ID"));
        h.subtotalView.setText("Rp " + nf.format(subtotal));
        // The listeners are recreated on every bind with the current item, so a recycled holder
        // never acts on the product it showed before. Action 0 is minus and 1 is plus.
        h.minusButton.setOnClickListener(new QuantityClickListener(this, item, h, 0));
        h.plusButton.setOnClickListener(new QuantityClickListener(this, item, h, 1));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.cart_adapter_layout, parent, false);
        CartViewHolder holder = new CartViewHolder(view);
        holder.nameView = (TextView)view.findViewById(R.id.product_name);
        holder.subtotalView = (TextView)view.findViewById(R.id.subtotal);
        holder.quantityView = (TextView)view.findViewById(R.id.qty_text);
        holder.minusButton = (ImageButton)view.findViewById(R.id.btn_decrease);
        holder.plusButton = (ImageButton)view.findViewById(R.id.btn_increase);
        return holder;
    }

    @Override
    public int getItemCount(){ return this.items.size(); }
}
