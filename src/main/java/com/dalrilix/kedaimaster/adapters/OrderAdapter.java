/*
 * Displays online orders as cards whose colours and status line depend on a tag string stored on
 * each order. assignTag writes that tag from the order's cancel, complete, payment and instance
 * state. onBindViewHolder later reads it back with getTag to choose between three styles. The
 * adapter keeps the caller's list by reference, so removeOrder and any outside changes act on the
 * same list that the rows are drawn from. Binding and the item count read orders; filteredOrders
 * is a separate copy that is rebuilt after each removal.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.TransactionDetailListener;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class OrderAdapter extends RecyclerView.Adapter
{
    /**
     * Assigns a display tag to an order based on its status and payment state.
     *
     * Logic:
     *  1. Cancelled/request-cancelled orders get no tag.
     *  2. Completed orders get no tag.
     *  3. If payment is NOT completed → BAYAR_NANTI (pay later).
     *  4. If payment is completed and the instance field is non-empty → WHATSAPP.
     *  5. Otherwise → ONLINE.
     *
     * @return true  — a tag was assigned
     *         false — order was skipped (null, cancelled or completed)
     */
    public static boolean assignTag(OnlineOrder order)
    {
        if (order == null)
        {
            return false;
        }

        boolean isCancelled = order.isCanceled();
        boolean isCompleted = order.isComplete();

        // skip cancelled or cancel-requested orders
        if (isCancelled || order.isRequestCancel())
        {
            order.getRefNo();
            return false;
        }

        // completed orders don't get a tag
        if (isCompleted)
        {
            order.getRefNo();
            return false;
        }

        if (order.getCreatedBy() != null)
        {
            order.getCreatedBy().getClass();
        }

        // A missing instance counts the same as an empty one, and trimming makes a blank one count
        // as empty too. For example, "  " becomes "", so a paid order is tagged ONLINE.
        String instance = "";

        if (order.getInstance() != null)
        {
            instance = order.getInstance().trim();
        }

        boolean hasInstance = !instance.isEmpty();
        // Cancellation and completion have already returned early, so payment is checked only for
        // open orders. Skipped orders keep whatever tag they held before.
        boolean isPaid = order.isPaid();
        order.getRefNo();


        // unpaid orders are tagged as BAYAR_NANTI
        if (!isPaid)
        {
            // The tag is written onto the order object itself; nothing is returned but the success
            // flag.
            order.setTag("BAYAR_NANTI");
            order.getRefNo();
            return true;
        }

        // paid orders: WHATSAPP when an instance is set, otherwise ONLINE
        if (hasInstance)
        {
            order.setTag("WHATSAPP");
            order.getRefNo();
            return true;
        } else {
            order.setTag("ONLINE");
            order.getRefNo();
            return true;
        }


    }

    public List orders;
    public final TransactionDetailListener listener;
    public ArrayList filteredOrders;
    public final Context context;

    /**
     * The list passed in is stored without copying, so the caller's list and this adapter's rows
     * stay the same list. filteredOrders starts as a copy of it.
     */
    public OrderAdapter(Context context, ArrayList originalOrders, TransactionDetailListener listener)
    {
        this.context = context;
        this.orders = originalOrders;
        this.filteredOrders = new ArrayList(this.orders);
        this.listener = listener;

        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", 0);

        this.orders.size();


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.order_adapter_layout, parent, false);


        // The child views are looked up once per holder here and reused across every rebind of a
        // recycled card.
        OrderViewHolder holder = new OrderViewHolder(view);
        holder.card = (CardView)view.findViewById(R.id.card);
        holder.clickTarget = (LinearLayout)view.findViewById(R.id.click_target);
        holder.accentView = view.findViewById(R.id.accent_view);
        holder.refText = (TextView)view.findViewById(R.id.ref_no_text);
        holder.customerName = (TextView)view.findViewById(R.id.customer_name);
        holder.customerPhone = (TextView)view.findViewById(R.id.customer_phone);
        holder.paymentType = (TextView)view.findViewById(R.id.payment_type);
        holder.totalText = (TextView)view.findViewById(R.id.total);
        holder.labelText = (TextView)view.findViewById(R.id.label_text);
        holder.timeText = (TextView)view.findViewById(R.id.time_text);
        holder.itemCountText = (TextView)view.findViewById(R.id.item_count_text);
        holder.statusText = (TextView)view.findViewById(R.id.status_text);
        holder.tableRow = view.findViewById(R.id.table_row);
        holder.tableName = (TextView)view.findViewById(R.id.table_name);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position)
    {
        OrderViewHolder holder = (OrderViewHolder)h;
        // When the position is out of range or the entry is null, nothing is set and the holder
        // keeps what it showed before.
        if (position < this.orders.size()) {
            OnlineOrder item = (OnlineOrder)this.orders.get(position);
            if (item != null) {
                String ref = AppUtils.shortenToEightChars(item.getRefNo());
                holder.refText.setText(ref);
                holder.customerName.setText(item.getCustomerName());
                holder.customerPhone.setText(item.getCustomerPhone());
                holder.paymentType.setText(item.getPaymentType());

                holder.totalText.setText(AppUtils.formatCurrency(item.getTotal()));

                OnlineOrder.Table table = item.getTable();
                boolean show = false;

                // The table row shows only for a table with a non-empty name; a name of "" is
                // treated like null and the row is hidden.
                if (table != null) {
                    String name = table.getName();
                    if (name != null && name
                            .isEmpty()) {
                        name = null;
                    }

                    if (name != null) {
                        show = true;
                    }
                }

                // Visibility is set in both branches because a recycled holder may still show the
                // previous order's table row.
                if (show) {
                    holder.tableRow.setVisibility(View.VISIBLE);
                    String tableName = table.getName();
                    holder.tableName.setText(tableName);
                } else {
                    holder.tableRow.setVisibility(View.GONE);
                }

                String dateTimeString = item.getCreatedOn();
                boolean hasDateTime = !(dateTimeString == null || dateTimeString.isEmpty());

                // A null or empty creation time gives blank text. A value that reformatDateTime
                // throws on is shown raw instead of being dropped.
                if (hasDateTime) {
                    try {
                        String formattedTime = AppUtils.reformatDateTime(dateTimeString, "HH:mm");
                        holder.timeText.setText(formattedTime);
                    } catch (Exception e) {
                        holder.timeText.setText(dateTimeString);
                    }
                } else {
                    holder.timeText.setText("");
                }

                // The count is the sum of line quantities, not the number of lines. Lines of 2 and
                // 3 show "5 item", and missing details show "0 item".
                int totalQty = 0;
                List<OnlineOrder.OrderDetail> details = item.getTransactionDetails();
                if (details != null) {
                    for (OnlineOrder.OrderDetail orderDetail : details) {
                        totalQty = totalQty + orderDetail.getQty();
                    }
                }

                holder.itemCountText.setText(String.valueOf(totalQty) + " item");


                // The tag comes from assignTag. Any other value, including null, falls through to
                // the orange ONLINE style.
                String tag = item.getTag();
                boolean isComplete = item.isComplete();
                boolean isPaid = item.isPaid();

                boolean isWhatsapp = "WHATSAPP".equals(tag);
                boolean isBayar = "BAYAR_NANTI".equals(tag);
                // Each style branch sets the same five colours, so a recycled card never keeps the
                // previous order's scheme.
                if(isWhatsapp) {

                    holder.card.setCardBackgroundColor(this.context.getResources().getColor(android.R.color.white));
                    holder.accentView.setBackgroundColor(Color.parseColor("#E3F2FD"));
                    holder.labelText.setTextColor(Color.parseColor("#1976D2"));
                    holder.totalText.setTextColor(Color.parseColor("#1976D2"));
                    holder.statusText.setBackgroundColor(Color.parseColor("#1976D2"));

                    // Completion is checked before payment, so a completed and paid order shows
                    // the ready-for-pickup text.
                    if(isComplete) {
                        holder.statusText.setText("✅ WHATSAPP - SIAP DIAMBIL");
                    } else if(isPaid) {
                        holder.statusText.setText("💵 WHATSAPP - SUDAH BAYAR");
                    } else {
                        holder.statusText.setText("📱 WHATSAPP");
                    }

                }
                else if (isBayar) {

                    holder.card.setCardBackgroundColor(this.context.getResources().getColor(android.R.color.white));
                    holder.accentView.setBackgroundColor(Color.parseColor("#E8F5E9"));
                    holder.labelText.setTextColor(Color.parseColor("#388E3C"));
                    holder.totalText.setTextColor(Color.parseColor("#388E3C"));
                    holder.statusText.setBackgroundColor(Color.parseColor("#388E3C"));

                    // This branch looks only at payment, so a completed order that still carries
                    // this tag shows a payment text.
                    if(isPaid) {
                        holder.statusText.setText("💵 SUDAH BAYAR - MENUNGGU SELESAI");
                    } else {
                        holder.statusText.setText("🕐 BAYAR NANTI");
                    }
                }

                else {
                    holder.card.setCardBackgroundColor(this.context.getResources().getColor(android.R.color.white));
                    holder.accentView.setBackgroundColor(Color.parseColor("#FFF3E0"));
                    holder.labelText.setTextColor(Color.parseColor("#F57C00"));
                    holder.totalText.setTextColor(Color.parseColor("#F57C00"));
                    holder.statusText.setBackgroundColor(Color.parseColor("#F57C00"));

                    // Same order of checks as the WHATSAPP style: completion first, then payment.
                    if(isComplete) {
                        holder.statusText.setText("✅ ONLINE - SIAP DIAMBIL");
                    } else if(isPaid) {

                        holder.statusText.setText("💵 ONLINE - SUDAH BAYAR");
                    } else {
                        holder.statusText.setText("🌐 ONLINE BELUM KONFIRMASI");
                    }
                }
                // A new listener is made on every bind, capturing the order currently in this row.
                holder.clickTarget.setOnClickListener
                        (new AdapterRowClickListener(this, item, 1));
            }
        }
    }

    @Override
    public final int getItemCount() {
        // A null list yields an empty adapter instead of an exception.
        return this.orders !=null ? this.orders.size() : 0;
    }

    /**
     * Scans from the start and removes only the first order whose id equals orderId; when none
     * matches, nothing changes and nothing is notified.
     */
    public final void removeOrder(String orderId) {
        for (int i = 0; i < this.orders.size(); ++i) {
            OnlineOrder item = (OnlineOrder)this.orders.get(i);
            String id = item.getId();

            if (id.equals(orderId))
            {
                orders.remove(i);
                // The copy is rebuilt from the list after removal so it holds the same orders.
                filteredOrders = new ArrayList(orders);
                // A range of one at i tells RecyclerView exactly which row disappeared, so the
                // other rows are not rebound.
                notifyItemRangeRemoved(i, 1);
                return;
            }
        }
    }
}
