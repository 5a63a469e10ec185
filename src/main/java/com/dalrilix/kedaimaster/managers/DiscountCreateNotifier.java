/*
 * Runnable that reports the result of creating a discount to a ProductSearchListener: code 0
 * finishes with a result, code 1 shows a response-processing error, and any other code shows a
 * discount-creation error.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.activitys.ProductSearchListener;
import com.dalrilix.kedaimaster.models.ActiveDiscount;

public final class DiscountCreateNotifier implements Runnable {
    public final int messageCode;
    public final ProductSearchListener activity;

    public DiscountCreateNotifier(ProductSearchListener activity, int messageCode) {
        this.messageCode = messageCode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (messageCode) {
            case 0: {
                activity.finishWithResult();
                break;
            }
            case 1: {
                activity.showError("Gagal memproses respon");
                break;
            }
            default: {
                activity.showError("Gagal membuat diskon");
                break;
            }
        }
    }

    /**
     * Success constructor: the discount is not stored, and only code 0 is set, so run finishes the
     * screen.
     */
    public DiscountCreateNotifier(ProductSearchListener activity, ActiveDiscount discount) {
        this.messageCode = 0;
        this.activity = activity;
    }
}
