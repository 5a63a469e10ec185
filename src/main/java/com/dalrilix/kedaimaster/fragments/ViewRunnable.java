/*
 * Resets a view when run. Type 0 sets its background to color 0, which is fully transparent. Any
 * other type slides it back to translationX 0 over 300 ms.
 */
package com.dalrilix.kedaimaster.fragments;

import android.view.View;

public final class ViewRunnable implements Runnable {

    public final int type;

    public final View view;

    public ViewRunnable(View view, int type)
    {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                this.view.setBackgroundColor(0);
                break;
            default:
                this.view.animate().translationX(0.0f).setDuration(300L).start();
                break;
        }
    }
}
