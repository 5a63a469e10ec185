/*
 * Reacts to a product's visibility switch by changing the product's visible flag locally at once,
 * then sending the new value to the server. The request carries a JSON body with a single
 * "visible" field and is queued through ClientHolder. Its success and error callbacks both wrap an
 * AdapterCallback tied to the owning adapter. The row's overlay and controls are then redrawn
 * right away, without waiting for the reply.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AdapterCallback;
import app.network.AuthRetryRequest;
import app.network.ClientHolder;
import app.product.ProductUpdateCallback;
import app.product.ProductVisibilityCallback;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ProductViewHolder holder;
    public final ProductItem item;
    public final int position;



    public VisibilityToggleListener(ProductViewHolder holder, ProductItem item, int i) {
        this.holder = holder;
        this.item = item;
        this.position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ProductListAdapter adapter = holder.owner;
        ProductItem product = this.item;

        // When the switch already matches the product, as when binding sets it to the stored
        // value, nothing runs, so rebinding never resends the request.
        if (product.isVisible() != isChecked) {
            // Update immediately
            product.setVisible(isChecked);

            Context context = adapter.context;
            // The adapter callback is shared by both the success and error paths built below.
            AdapterCallback callback = new AdapterCallback(18, adapter);

            String endpoint = "https://api.shop.example/api/v1/products/" + product.getId() + "/visibility";

            JSONObject body = new JSONObject();
            try {
                // The body holds only the new flag, and the product id travels in the request
                // path.
                body.put("visible", isChecked);

                HashMap headers = new HashMap<>();
                Context appContext = context.getApplicationContext();
                int method = 2;
                String bodyString = body.toString();
                ProductVisibilityCallback onSuccess = new ProductVisibilityCallback(callback, isChecked);
                // The error callback also receives the product and the value sent, so it can act
                // on that product after a failure.
                ProductUpdateCallback onError = new ProductUpdateCallback(callback, product, isChecked);
                if (endpoint == null) {
                    throw new IllegalStateException("URL, listener, and errorListener are required");
                }

                AuthRetryRequest request = new AuthRetryRequest(appContext, method, endpoint, onSuccess, onError, headers, bodyString, 0);
                // The request is only queued here, so the reply arrives later, after the controls
                // below have already been redrawn.
                ClientHolder.getInstance(context).enqueueRequest(request);
            } catch (JSONException e) {
                // Body tidak bisa dibuat: request tidak dikirim
                callback.updateVisibility(product, isChecked);
            }

            // Update overlay foto
            holder.updateOverlay(product);

            // Update controls (visible atau hidden)
            if (!adapter.editMode) {
                // Outside edit mode the order controls are redrawn. In edit mode the order card
                // and edit row are hidden instead, matching ProductUpdateHandler.
                holder.updateOrderControls(product, position);
            } else {
                holder.orderCard.setVisibility(View.GONE);
                holder.editRow.setVisibility(View.GONE);
            }
        }
    }
}
