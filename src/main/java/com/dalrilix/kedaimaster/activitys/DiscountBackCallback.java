/*
 * Intercepts back presses and finishes the activity it holds.
 */
package com.dalrilix.kedaimaster.activitys;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on the discount screen closes the activity.
 */
public final class DiscountBackCallback extends OnBackPressedCallback {
    public final DiscountActivity activity;

    public DiscountBackCallback(DiscountActivity activity) {
        // Passing true enables the callback as soon as it is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.finish();
    }
}
