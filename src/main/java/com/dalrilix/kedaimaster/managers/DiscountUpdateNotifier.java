/*
 * Runnable that reports a discount update: code 0 shows a response-processing error, code 1 shows
 * an update error, and any other code finishes the listener with a result.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.activitys.ProductSearchListener;
import com.dalrilix.kedaimaster.models.ActiveDiscount;

public final class DiscountUpdateNotifier implements Runnable {
    public final int messageCode;
    public final ProductSearchListener activity;

    public DiscountUpdateNotifier(ProductSearchListener activity, int messageCode) {
        this.messageCode = messageCode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (messageCode) {
            case 0: {
                activity.showError("Gagal memproses respon");
                break;
            }
            case 1: {
                activity.showError("Gagal memperbarui diskon");
                break;
            }
            // In DiscountCreateNotifier 0 means success, but here success is the default branch,
            // reached through the ActiveDiscount constructor's code 2.
            default: {
                activity.finishWithResult();
                break;
            }
        }
    }

    public DiscountUpdateNotifier(ProductSearchListener activity, ActiveDiscount discount) {
        this.messageCode = 2;
        this.activity = activity;
    }
}
