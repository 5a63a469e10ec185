/*
 * Unchecks a button when run, posted to reset a switch after a refused change. Type 0 serves the
 * catalog switch and type 1 the stock switch, and both behave the same.
 */
package com.dalrilix.kedaimaster.fragments;

import android.widget.CompoundButton;

public final class UncheckRunnable implements Runnable {

    public final int type;

    public final CompoundButton button;

    public UncheckRunnable(CompoundButton button, int type)
    {
        this.type = type;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                this.button.setChecked(false);
                break;
            default:
                this.button.setChecked(false);
                break;
        }
    }
}
