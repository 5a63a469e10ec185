/*
 * Runs when an OrdersActivity dialog becomes visible: it starts the slide-in animation on the
 * dialog's content view and, if the dialog has a window, sizes that window to wrap its content and
 * centers it. Both branches of the mode switch perform the same steps.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.dalrilix.kedaimaster.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final int mode;
    public final OrdersActivity activity;
    public final View view;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogShowListener(OrdersActivity activity, View dialogView, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        view = dialogView;
        this.dialog = dialog;
    }

    /**
     * Works on the dialog and view captured at construction rather than on the argument, so it
     * should be attached to that same dialog.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (mode) {
            case 0: {
                OrdersActivity a = activity;
                View dialogView = view;
                androidx.appcompat.app.AlertDialog d = dialog;
                dialogView.startAnimation(AnimationUtils.loadAnimation(a, R.anim.anim_slide_in));
                // getWindow() can return null, in which case sizing and centering are skipped
                // instead of throwing; the animation has already started either way.
                if (d.getWindow() != null) {
                    d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    d.getWindow().setGravity(Gravity.CENTER);
                }
                return;
            }
            default: {
                OrdersActivity a = activity;
                View dialogView = view;
                androidx.appcompat.app.AlertDialog d = dialog;
                dialogView.startAnimation(AnimationUtils.loadAnimation(a, R.anim.anim_slide_in));
                if (d.getWindow() != null) {
                    d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    d.getWindow().setGravity(Gravity.CENTER);
                }
                return;
            }
        }
    }
}
