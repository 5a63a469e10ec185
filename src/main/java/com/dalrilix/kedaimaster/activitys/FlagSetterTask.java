/*
 * Runnable posted to a spinner after its adapter is set. It marks that spinner ready on
 * EditProductActivity: code 0 sets stockReady and any other code sets categoryReady.
 */
package com.dalrilix.kedaimaster.activitys;

public final class FlagSetterTask implements Runnable {
    public final int type;

    public final EditProductActivity activity;
    public FlagSetterTask(EditProductActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        EditProductActivity activity = this.activity;

        switch (type) {
            case 0:
                activity.stockReady = true;
                
                break;

            default:
                activity.categoryReady = true;

        }
    }
}
