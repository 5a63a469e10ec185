/*
 * Sends an edited material's trimmed name and remarks to the server for the stock the listener was
 * built with. A StockResponseHandler with code 4 handles success (toast and reload) and one with
 * code 5 handles failure. The request goes on the shared Volley queue from ClientHolder.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrilix.kedaimaster.activitys.AuthenticatedJsonRequest;
import com.dalrilix.kedaimaster.models.Stock;

import org.json.JSONObject;

import app.network.ClientHolder;
import text.TextFormat;

public final class MaterialSaveListener implements DialogInterface.OnClickListener {
    public final StockListFragment fragment;
    public final EditText nameField;
    public final EditText remarksField;
    public final Stock stock;

    public MaterialSaveListener(StockListFragment fragment, EditText nameField, EditText remarksField, Stock stock) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.remarksField = remarksField;
        this.stock = stock;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StockListFragment fragment = this.fragment;
        String name = TextFormat.trimmedText(nameField);
        String remarks = TextFormat.trimmedText(remarksField);
        // An empty trimmed name sends nothing and shows no message; remarks may be empty and are
        // sent as "".
        if (!name.isEmpty()) {
            String url = "https://api.inventory.example/api/v1/materials/" + stock.getId();
            try {
                JSONObject body = new JSONObject();
                body.put("name", name);
                body.put("remarks", remarks);
                StockResponseHandler onSuccess = new StockResponseHandler(fragment, 4);
                StockResponseHandler onError = new StockResponseHandler(fragment, 5);
                // The error handler is passed before the success handler; the fragment and the
                // JSON body complete the request.
                AuthenticatedJsonRequest request = new AuthenticatedJsonRequest(3,
                        onError, onSuccess, fragment, url, body);
                ClientHolder.getInstance(fragment.requireContext()).getVolleyQueue().add(request);
                return;
            } catch (Exception e) {
                Toast.makeText(fragment.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
