/*
 * Handles Volley results for the add-product screen. Unit and category lists arrive as JSON
 * arrays: Gson turns them into the activity's lists, which then feed spinner adapters. A created
 * product shows a success toast and returns to MainActivity. Each instance's kind fixes which
 * branch runs, and both callbacks read and replace fields of the owning activity. Errors for
 * material creation and product creation restore the title, while unit and category load errors
 * only show a short toast.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

// Response and error callbacks of the requests made by AddNewProductActivity; kind selects the request.
public final class AddNewProductCallbacks
        implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {

    /**
     * onResponse() reads 0 as units, 1 as categories and anything else as product created. onErrorResponse() tests 2, 4
     * and 5 with a default, so a response listener and its error listener need their own instances
     * and kinds.
     */
    public final int kind;
    /**
     * Activity whose lists, spinners and binding the callbacks read and replace.
     */
    public final AddNewProductActivity owner;

    public AddNewProductCallbacks(AddNewProductActivity owner, int kind) {
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 0: {
                JSONArray response2 = (JSONArray) response;
                AddNewProductActivity owner = this.owner;
                // The old list is emptied before the field is pointed at the freshly parsed list,
                // so an adapter still holding the old list sees it empty.
                owner.units.clear();
                com.google.gson.reflect.TypeToken typeToken = new UomListType();
                // Gson parses the array text against the generic list type carried by the token.
                owner.units = (ArrayList) new com.google.gson.Gson().fromJson(response2.toString(), typeToken.getType());
                // The adapter shows each unit's toString() text and shares the same list object as
                // owner.units.
                ArrayAdapter arrayAdapter = new ArrayAdapter(owner, android.R.layout.simple_spinner_item, owner.units);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                owner.searchableSpinner.setAdapter(arrayAdapter);
                return;
            }
            case 1: {
                JSONArray response2 = (JSONArray) response;
                AddNewProductActivity owner = this.owner;
                owner.items.clear();
                com.google.gson.reflect.TypeToken typeToken = new CategoryListType();
                owner.items = (ArrayList) new com.google.gson.Gson().fromJson(response2.toString(), typeToken.getType());
                // The prompt entry comes first, so spinner position n maps to owner.items index
                // n-1. For example, three categories give four spinner rows.
                ArrayList arrayList = new ArrayList();
                arrayList.add("Pilih kategori produk");
                Iterator it = owner.items.iterator();
                // Names are added in list order, and the adapter is built only once the iterator
                // is exhausted; an empty response leaves only the prompt row.
                while (true) {
                    if (!it.hasNext()) {
                        ArrayAdapter arrayAdapter = new ArrayAdapter(owner, android.R.layout.simple_spinner_item, arrayList);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        owner.spinner.setAdapter(arrayAdapter);
                        return;
                    }
                    arrayList.add(((CategoryItem) it.next()).getName());
                }
            }

            default: {
                JSONObject response2 = (JSONObject) response;
                AddNewProductActivity owner = this.owner;
                // 8 is View.GONE and 0 is View.VISIBLE, so the progress bar is hidden and the
                // title shown again.
                owner.binding.progressBar.setVisibility(8);
                owner.binding.titleText.setVisibility(0);
                toast.CustomToast.makeText(owner, "Berhasil tambah produk", 0, 1).show();
                response2.toString();
                // Finishing after starting MainActivity keeps this screen off the back stack.
                owner.startActivity(new Intent(owner, MainActivity.class));
                owner.finish();
                return;
            }
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        final AddNewProductActivity owner = this.owner;
        // Kinds 2 (material) and 4 (product) undo the loading state before their custom toast; 5
        // (units) and any other kind (categories) show only a short platform toast.
        switch (kind) {
            case 2: {
                owner.binding.progressBar.setVisibility(8);
                owner.binding.titleText.setVisibility(0);
                toast.CustomToast.makeText(owner, "Gagal membuat material", 0, 3).show();
                error.getMessage();
                return;
            }
            case 4: {
                owner.binding.progressBar.setVisibility(8);
                owner.binding.titleText.setVisibility(0);
                toast.CustomToast.makeText(owner, "Gagal tambah produk", 0, 3).show();
                error.getMessage();
                return;
            }
            case 5: {
                Toast.makeText(owner, "Gagal load satuan", 0).show();
                error.getMessage();
                return;
            }
            default: {
                Toast.makeText(owner, "Gagal load kategori", 0).show();
                error.getMessage();
                return;
            }
        }
    }
}
