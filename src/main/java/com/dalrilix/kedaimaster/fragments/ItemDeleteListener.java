/*
 * Handles a dialog button on a row's delete prompt. Both type branches do the same thing: they
 * tell the fragment's adapter to rebind the row at position.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.DialogInterface;

public final class ItemDeleteListener implements DialogInterface.OnClickListener {
    public final int type;
    public final StockListFragment fragment;
    public final int position;

    public ItemDeleteListener(StockListFragment fragment, int position, int type) {
        this.type = type;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                {
                    int position = this.position;
                    // Rebinding redraws the row as it was; position must still be valid in the
                    // adapter when the button is pressed.
                    fragment.adapter.notifyItemChanged(position);
                    return;
                }
            default:
                {
                    int position = this.position;
                    fragment.adapter.notifyItemChanged(position);
                    return;
                }
        }
    }
}
