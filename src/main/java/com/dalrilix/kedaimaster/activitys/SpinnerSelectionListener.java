/*
 * Reacts to spinner selections for two screens: in mode 0 the discount type spinner switches the
 * unit label and hint between percent and rupiah, and in any other mode the category spinner sets
 * or clears AddNewProductActivity.selectedCategoryId.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.dalrilix.kedaimaster.models.CategoryItem;

/**
 * AdapterView.OnItemSelectedListener: updates the percent/rupiah unit and hint
 * text of the discount value field, or stores the chosen product category.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity target;

    public SpinnerSelectionListener(androidx.appcompat.app.AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignoreNothingSelected(AdapterView adapterView) {}

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (mode) {
            case 0: {
                AddDiscountActivity a = ((AddDiscountActivity) target);
                // Position 0 means percent; every other position is treated as a nominal amount.
                a.binding.discountUnitText.setText(i == 0 ? "%" : "Rp");
                a.binding.discountValueHint.setText(i == 0 ? "Maksimal 100%" : "Masukkan nominal");
                return;
            }
            default: {
                AddNewProductActivity a = ((AddNewProductActivity) target);
                // i-1 karena index 0 adalah header

                if (i > 0 && i <= a.items.size()) {
                    // The bounds check keeps the header at 0 and any position past the list away
                    // from get(); with three categories, positions 1 to 3 map to items 0 to 2.
                    CategoryItem selectedCategory = (CategoryItem) a.items.get(i - 1);
                    a.selectedCategoryId = selectedCategory.getId();
                } else {
                    // The header or an out-of-range position clears the id so no stale category is
                    // kept.
                    a.selectedCategoryId = null;
                }
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Mode 0 keeps its current unit text, while the category mode clears the chosen id.
        switch (mode) {
            case 0:
                break;
            default:
                ((AddNewProductActivity) target).selectedCategoryId = null;
                break;
        }
    }
}
