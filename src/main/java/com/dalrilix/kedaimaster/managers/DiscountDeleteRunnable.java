/*
 * Runnable that reports a discount deletion: code 0 shows a deletion error, while any other code
 * sets RESULT_OK on the listener's host Activity and finishes it.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;

import com.dalrilix.kedaimaster.activitys.ProductSearchListener;

public final class DiscountDeleteRunnable implements Runnable {
    public final int messageCode;
    public final ProductSearchListener activity;

    public DiscountDeleteRunnable(ProductSearchListener activity, int messageCode) {
        this.messageCode = messageCode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (messageCode) {
            case 0: {
                activity.showError("Gagal menghapus diskon");
                break;
            }
            // StringResponseListener posts 1 for success, so this is the success path; setResult
            // comes before finish so the result is delivered.
            default: {
                Activity appActivity = activity.activity;
                appActivity.setResult(Activity.RESULT_OK);
                appActivity.finish();
                break;
            }
        }
    }
}
