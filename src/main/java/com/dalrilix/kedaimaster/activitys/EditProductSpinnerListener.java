/*
 * Turns spinner selections on the edit screen into the activity's selectedStockId (variant 0) or
 * selectedCategoryId (other variants). Position 0 of each spinner means no selection, so position
 * p maps to list entry p-1. Nothing changes until the activity's matching ready flag is set, so
 * selection events fired while a spinner is still being filled are ignored. Stock changes also
 * refresh the linked stock info.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.Stock;

/**
 * Spinner listener of {@link EditProductActivity}: variant 0 selects the linked stock,
 * any other variant selects the category.
 */
public final class EditProductSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final int variant;
    public final EditProductActivity activity;

    public EditProductSpinnerListener(EditProductActivity outer, int arg) {
        this.variant = arg;
        this.activity = outer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (variant) {
            case 0: {
                if (activity.stockReady) {
                    // Example: with 3 stocks, position 2 picks stocks.get(1). Position 0, or any
                    // position above 3, clears the selection.
                    if (position > 0 && position <= activity.stocks.size()) {
                        activity.selectedStockId = ((Stock) activity.stocks.get(position - 1)).getId();
                    } else {
                        activity.selectedStockId = null;
                    }
                    activity.showLinkedStockInfo();
                }
                return;
            }
            default: {
                if (activity.categoryReady) {
                    if (position > 0 && position <= activity.categories.size()) {
                        activity.selectedCategoryId = ((CategoryItem) activity.categories.get(position - 1)).getId();
                    } else {
                        activity.selectedCategoryId = null;
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        switch (variant) {
            case 0: {
                if (activity.stockReady) {
                    activity.selectedStockId = null;
                    activity.showLinkedStockInfo();
                }
                return;
            }
            default: {
                if (activity.categoryReady) {
                    activity.selectedCategoryId = null;
                }
                return;
            }
        }
    }
}
