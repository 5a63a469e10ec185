/*
 * Handles dialog button and list clicks for the catalog and account screens, with type choosing
 * the action and the owner cast to the fragment that type expects. Types 0 and 2 clear the catalog
 * cart, and type 3 unchecks its filter switch. Type 1 opens a screen for the chosen list item. Any
 * other type starts an offline transaction upload behind a blocking dialog. The click index n is
 * read only by type 1.
 */
package com.dalrilix.kedaimaster.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dalrilix.kedaimaster.activitys.AddDiscountActivity;
import com.dalrilix.kedaimaster.activitys.AddMenuActivity;
import com.dalrilix.kedaimaster.activitys.AddNewProductActivity;
import com.dalrilix.kedaimaster.managers.TransactionManager;
import com.dalrilix.kedaimaster.managers.UiTaskRunnable;

import callbacks.DeferredCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.concurrent.ExecutorService;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final Fragment owner;

    public DialogClickListener(int type, Fragment owner)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (type) {
            case 3: {
                // Unchecking fires any checked-change listener on the switch; a null switch makes
                // the click do nothing.
                final SwitchCompat filterSwitch = ((CatalogFragment) owner).filterSwitch;
                if (filterSwitch != null) {
                    filterSwitch.setChecked(false);
                    return;
                }
                break;
            }
            case 2:
                ((CatalogFragment) owner).clearCart();
                break;

            case 1: {
                final Fragment fragment = (CatalogFragment) owner;
                // n is the item index from the ToolbarClickListener chooser: 0 is product, 1 is
                // category and 2 is discount, and index 2 exists only when that chooser added the
                // discount item.
                if (n == 0) {
                    fragment.startActivity(new Intent(fragment.getActivity(), AddNewProductActivity.class));
                    return;
                }
                if (n == 1) {
                    // Request code 101 marks the result of the screen opened for index 1 when it
                    // returns to this fragment.
                    fragment.startActivityForResult(new Intent(fragment.getActivity(), AddMenuActivity.class), 101);
                    return;
                }
                if (n == 2) {
                    // The discount list (DiscountActivity) waits under the form: saving or going back leads to it.
                    fragment.startActivity(new Intent(fragment.getActivity(), com.dalrilix.kedaimaster.activitys.DiscountActivity.class));
                    fragment.startActivity(new Intent(fragment.getActivity(), AddDiscountActivity.class));
                    return;
                }
                break;
            }
            case 0:
                ((CatalogFragment) owner).clearCart();
                break;

            default: {
                final Fragment fragment2 = (AccountFragment) owner;
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment2.requireContext());
                builder.setTitle("Menyinkronkan Transaksi");
                builder.setMessage("Sedang mengunggah transaksi offline, mohon tunggu...");
                // The dialog is not cancelable, so back or an outside tap cannot close it; it
                // stays open until code holding it dismisses it.
                builder.setCancelable(false);
                final Dialog syncingDialog = builder.create();
                syncingDialog.show();

                // upload pending offline transactions in the background
                final TransactionManager transactionManager = TransactionManager.getInstance(fragment2.requireContext());
                // The syncing dialog goes into the callback, the only holder of it after this
                // method returns, and the upload runs on the manager's executor while the dialog
                // stays up.
                final DeferredCallback callback = new DeferredCallback(fragment2, 5, syncingDialog);
                ((ExecutorService) transactionManager.executor).execute(new UiTaskRunnable(transactionManager, 7, callback));
                break;
            }
        }
    }
}
