/*
 * Shows transaction history as a RecyclerView list. Each row gets a payment-type badge, a status
 * badge, a formatted date and a total in rupiah. The status text and colours are decided in
 * onBindViewHolder from the paid, canceled and cancel-requested flags and from whether createdBy
 * and updatedBy are known, and bindStatus applies them. Formatted dates and totals are kept in two
 * LRU caches, so rows bound again do not parse or format again. Row taps go through
 * AdapterRowClickListener in mode 0 to the TransactionClickListener.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class TransactionAdapter extends RecyclerView.Adapter {

    /**
     * Parses createdOn values like "2024-01-31 14:05:00" in the device locale. The output format
     * writes the weekday and month names in Indonesian.
     */
    public final SimpleDateFormat inputDateFormat;
    public final SimpleDateFormat outputDateFormat;
    public final Context context;
    public List transactions;
    /**
     * Snapshot of the list taken at construction; a null list gives an empty copy, while
     * transactions itself stays null.
     */
    public ArrayList transactionsCopy;
    public final TransactionClickListener listener;
    /**
     * Each cache holds up to 200 entries: dates keyed by the raw createdOn string, totals keyed by
     * the Double amount.
     */
    public final LruCache dateCache = new LruCache<>(200);
    public final LruCache totalCache = new LruCache<>(200);

    public TransactionAdapter(Context context, List<HistoryTransaction> transactions, TransactionClickListener listener) {
        this.context = context;
        this.transactions = transactions;
        this.transactionsCopy = transactions != null ? new ArrayList<>(transactions) : new ArrayList<>();
        this.listener = listener;
        this.inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.outputDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy • HH:mm", new Locale("id", "ID"));
    }

    @Override
    public final int getItemCount() {
        // A null transaction list gives an empty list view instead of an exception.
        if (transactions != null) {
            return transactions.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        TransactionViewHolder vh = (TransactionViewHolder) holder;
        CardView paymentCard = vh.paymentCard;
        HistoryTransaction tx = (HistoryTransaction) this.transactions.get(position);

        boolean isPaid = tx.isPaid();
        boolean isCanceled = tx.isCanceled();
        String createdBy = tx.getCreatedBy();
        String updatedBy = tx.getUpdatedBy();
        String paymentType = tx.getPaymentType();

        // A null creator or updater, or the literal "unknown" in any case, counts as unknown.
        boolean isCreatedByUnknown = createdBy == null || createdBy.equalsIgnoreCase("unknown");
        boolean isUpdatedByUnknown = updatedBy == null || updatedBy.equalsIgnoreCase("unknown");
        boolean isRequestCancel = tx.isRequestCancel();

        // The payment badge shows only for "cash" or "cashless" (ignoring case). Any other value,
        // or null, hides it.
        if (paymentType == null) {
            paymentCard.setVisibility(8);
        } else {
            paymentCard.setVisibility(0);
            if (paymentType.equalsIgnoreCase("cash")) {
                paymentCard.setCardBackgroundColor(Color.parseColor("#FFF9C4"));
                vh.paymentTypeText.setText("\ud83d\udcb5 CASH");
                vh.paymentTypeText.setTextColor(Color.parseColor("#F57C00"));
            } else if (paymentType.equalsIgnoreCase("cashless")) {
                paymentCard.setCardBackgroundColor(Color.parseColor("#E1F5FE"));
                vh.paymentTypeText.setText("\ud83d\udcb3 CASHLESS");
                vh.paymentTypeText.setTextColor(Color.parseColor("#0277BD"));
            } else {
                paymentCard.setVisibility(8);
            }
        }

        tx.getNotes();

        // Status checks go in order: canceled, then cancel requested, then paid, then unpaid. For
        // example, a paid transaction whose creator is unknown but whose updater is known shows
        // "ONLINE ✓". One with a known creator and an unknown updater falls through to "SUKSES ✓".
        // An unpaid one with exactly one of them known shows "BELUM BAYAR".
        if (isCanceled) {
            if (isPaid) {
                bindStatus(vh, "#FFCDD2", "#C62828", "PEMBATALAN DITERIMA");
            } else {
                bindStatus(vh, "#FFCDD2", "#C62828", "DIBATALKAN KASIR");
            }
        } else if (isRequestCancel) {
            bindStatus(vh, "#FFE0B2", "#E65100", "PEMBATALAN DIAJUKAN");
        } else if (isPaid) {
            if (!isCreatedByUnknown && !isUpdatedByUnknown) {
                bindStatus(vh, "#C8E6C9", "#2E7D32", "KASIR ✓");
            } else if (isCreatedByUnknown && !isUpdatedByUnknown) {
                bindStatus(vh, "#C8E6C9", "#2E7D32", "ONLINE ✓");
            } else {
                bindStatus(vh, "#C8E6C9", "#2E7D32", "SUKSES ✓");
            }
        } else {
            if (isCreatedByUnknown && isUpdatedByUnknown) {
                bindStatus(vh, "#FFE0B2", "#E65100", "PENDING ⏳");
            } else if (!isCreatedByUnknown && !isUpdatedByUnknown) {
                bindStatus(vh, "#D7CCC8", "#5D4037", "BAYAR NANTI 💸");
            } else {
                bindStatus(vh, "#CFD8DC", "#455A64", "BELUM BAYAR");
            }
        }

        TextView tvDate = vh.dateText;
        String createdOn = tx.getCreatedOn();
        String formattedDate = "Tanggal tidak tersedia";

        // Only successful parses are cached, so an unparseable value is parsed again on each bind
        // and shown as it is. A missing date shows the Indonesian "not available" text.
        if (createdOn != null && !createdOn.isEmpty()) {
            // Falls back to the raw value when it cannot be parsed
            formattedDate = createdOn;
            LruCache cache = dateCache;
            String cacheKey = createdOn;
            String cached = (String) cache.get(cacheKey);
            if (cached == null) {
                try {
                    Date date = this.inputDateFormat.parse(cacheKey);
                    if (date != null) {
                        formattedDate = this.outputDateFormat.format(date);
                        cache.put(cacheKey, formattedDate);
                    }
                } catch (Exception e) {
                }
            } else {
                formattedDate = cached;
            }
        }
        tvDate.setText(formattedDate);

        TextView tvTotal = vh.totalText;
        double total = tx.getTotal();
        // The total is boxed as a Double key, so 15000.0 is formatted once as "Rp " plus
        // AppUtils.formatNumber and then read from the cache.
        Double cacheKey = total;
        String cachedTotal = (String) totalCache.get(cacheKey);
        String formattedTotal;
        if (cachedTotal == null) {
            formattedTotal = "Rp " + AppUtils.formatNumber(total);
            totalCache.put(cacheKey, formattedTotal);
        } else {
            formattedTotal = cachedTotal;
        }
        tvTotal.setText(formattedTotal);

        // A new listener is set on each bind, so a recycled row always reports the transaction it
        // now shows.
        vh.itemView.setOnClickListener(new AdapterRowClickListener(this, tx, 0));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewInflate = LayoutInflater.from(this.context)
            .inflate(2131492950, parent, false);
        TransactionViewHolder holder = new TransactionViewHolder(viewInflate);
        // The cast requires the inflated layout's root view to be a CardView.
        holder.baseCard = (CardView) viewInflate;
        holder.dateText = (TextView) viewInflate.findViewById(2131297021);
        holder.statusText = (TextView) viewInflate.findViewById(2131297029);
        holder.totalText = (TextView) viewInflate.findViewById(2131297037);
        holder.successCard = (CardView) viewInflate.findViewById(2131296640);
        holder.statusCard = (CardView) viewInflate.findViewById(2131296355);
        holder.paymentCard = (CardView) viewInflate.findViewById(2131296356);
        holder.paymentTypeText = (TextView) viewInflate.findViewById(2131297028);
        return holder;
    }

    /**
     * The base and success card colours are reset on every call, because recycled holders may
     * carry colours from an earlier row.
     */
    public static void bindStatus(TransactionViewHolder holder, String baseColor,
                                  String textColor, String text) {
        holder.baseCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        holder.successCard.setCardBackgroundColor(Color.parseColor("#E8F5E9"));
        holder.statusCard.setCardBackgroundColor(Color.parseColor(baseColor));
        holder.statusText.setTextColor(Color.parseColor(textColor));
        holder.statusText.setText(text);
    }
}
