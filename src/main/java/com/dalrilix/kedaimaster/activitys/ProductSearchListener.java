/*
 * Filters AddDiscountActivity's product list as the search text changes and is also used as a
 * request callback that finishes the activity with RESULT_OK or shows an error toast whose prefix
 * depends on mode. Filtering reads a.items on every change and hands the result to showProducts,
 * so items must be non-null before text is typed; ResponseHandler mode 0 fills it.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.Activity;
import android.widget.Toast;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search listener that filters the products of AddDiscountActivity by name,
 * also used as the result callback that finishes the activity or shows an error.
 */
public final class ProductSearchListener implements androidx.appcompat.widget.SearchView.OnQueryTextListener {

    public final int mode;
    public final AddDiscountActivity activity;

    public ProductSearchListener(AddDiscountActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering happens only
     * on text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        AddDiscountActivity a = activity;
        // Null or empty text restores the full list instead of filtering it down to nothing.
        if (newText == null || newText.isEmpty()) {
            a.showProducts(a.items);
        } else {
            ArrayList filtered = new ArrayList<>();
            // Both sides are lower-cased with the default locale, giving a case-insensitive
            // substring match: query "OP" becomes "op" and keeps "Kopi Susu" because "kopi susu"
            // contains it.
            String query = newText.toLowerCase(Locale.getDefault());
            for (Object o : a.items) {
                ProductItem item = (ProductItem) o;
                // Products without a name are skipped rather than causing a NullPointerException.
                if (item.getName() == null) continue;
                if (item.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    filtered.add(item);
                }
            }
            a.showProducts(filtered);
        }
        return true;
    }

    /**
     * Both branches set RESULT_OK and finish, so callers see the same outcome in every mode.
     */
    public void finishWithResult() {
        switch (mode) {
            case 1: {
                AddDiscountActivity a = activity;
                a.setResult(Activity.RESULT_OK);
                a.finish();
                return;
            }
            default: {
                AddDiscountActivity a = activity;
                a.setResult(Activity.RESULT_OK);
                a.finish();
                return;
            }
        }
    }

    /**
     * Mode 1 prefixes an update failure, mode 2 a save failure, and any other mode (3 from the
     * discount dialog) a delete failure; concat throws on null, so message must be non-null.
     */
    public void showError(String message) {
        switch (mode) {
            case 1: {
                AddDiscountActivity a = activity;
                String error = "Gagal update: ".concat(message);
                toast.CustomToast.makeText(a, error, Toast.LENGTH_SHORT, 3).show();
                return;
            }
            case 2: {
                AddDiscountActivity a = activity;
                String error = "Gagal menyimpan: ".concat(message);
                toast.CustomToast.makeText(a, error, Toast.LENGTH_SHORT, 3).show();
                return;
            }
            default: {
                AddDiscountActivity a = activity;
                String error = "Gagal menghapus: ".concat(message);
                toast.CustomToast.makeText(a, error, Toast.LENGTH_SHORT, 3).show();
                return;
            }
        }
    }
}
