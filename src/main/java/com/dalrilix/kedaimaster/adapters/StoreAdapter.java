/*
 * Lists stores from a JSON array, one card each showing name, address, active or inactive status,
 * a coloured indicator and a logo. Fields are read with fallbacks, so missing keys show defaults.
 * The action button passes the store's values to an ActionClickListener. The array is read live,
 * so changes to it appear after a notify.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.StoreResponseHandler;

import app.printer.ActionClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.recyclerview.widget.RecyclerView;

public final class StoreAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Not copied; getItemCount reads its length on every call.
     */
    public final JSONArray stores;
    public final StoreResponseHandler host;

    public StoreAdapter(Context context, JSONArray stores, StoreResponseHandler host) {
        this.context = context;
        this.stores = stores;
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        StoreViewHolder holder = new StoreViewHolder(view);
        holder.nameView = view.findViewById(R.id.tv_store_name);
        holder.statusView = view.findViewById(R.id.tv_status);
        holder.addressView = view.findViewById(R.id.tv_address);
        holder.logoView = view.findViewById(R.id.iv_store_logo);
        holder.actionButton = view.findViewById(R.id.btn_action);
        holder.indicatorView = view.findViewById(R.id.view_status_indicator);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        StoreViewHolder holder = (StoreViewHolder) baseHolder;
        
        try {
            JSONObject store = stores.getJSONObject(position);
            
            final String storeId = store.optString("id", "");
            // The name falls back to "storeName", then "-". The status falls back to "status",
            // then "ACTIVE", so a store with neither key shows as active.
            final String storeName = store.optString("name", store.optString("storeName", "-"));
            final String storeStatus = store.optString("subscriptionStatus", store.optString("status", "ACTIVE"));
            final String logoUrl = store.optString("logoUrl", "");
            final String address = store.optString("address", "-");

            holder.nameView.setText(storeName);
            holder.addressView.setText(address);
            
            // The check ignores case, so "Active" and "ACTIVE" both count; any other value, such
            // as "EXPIRED", shows "Nonaktif".
            boolean isActive = "ACTIVE".equalsIgnoreCase(storeStatus) || "active".equalsIgnoreCase(storeStatus);
            holder.statusView.setText("Status: " + (isActive ? "Aktif" : "Nonaktif"));
            
            // Set indicator color
            holder.indicatorView.setBackgroundResource(isActive ? R.drawable.circle_green : R.drawable.circle_gray);

            // Load store logo
            if (logoUrl != null && !logoUrl.isEmpty() && !"null".equals(logoUrl)) {
                // The text "null" counts as no logo, because optString on a JSON null returns that
                // text.
                Glide.with(context)
                        .load(logoUrl)
                        .centerCrop()
                        .dontAnimate()
                        .disallowHardwareConfig()
                        .into(holder.logoView);
            } else {
                holder.logoView.setImageResource(R.drawable.ic_store);
            }

            // Set action listener
            holder.actionButton.setOnClickListener(new ActionClickListener(this, storeId, storeName, logoUrl, address, storeStatus, 2));
            
        } catch (Exception e) {
            // If the element is not an object, only the name resets to "-"; other views keep
            // whatever the recycled holder last showed.
            holder.nameView.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return stores.length();
    }
}
