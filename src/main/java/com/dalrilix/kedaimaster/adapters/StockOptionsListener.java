/*
 * Handles a choice from a stock item's options list: index 0 opens a prefilled edit dialog, index
 * 1 opens a delete confirmation, and other indices do nothing. Both paths reach the owning
 * StockListFragment through the adapter's tag, which must be a ClientHolder whose delegate is that
 * fragment; with a null tag no dialog appears. Saving goes through MaterialSaveListener, and
 * confirming a deletion goes through ActionClickListener's stock branch.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilix.kedaimaster.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.network.ClientHolder;
import com.dalrilix.kedaimaster.fragments.MaterialSaveListener;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.models.Stock;

public final class StockOptionsListener implements DialogInterface.OnClickListener {
    public final InventoryAdapter owner;
    public final Stock stock;
    /**
     * Row position, forwarded to ActionClickListener, which does not keep it.
     */
    public final int position;

    public StockOptionsListener(InventoryAdapter owner, Stock stock, int position) {
        this.owner = owner;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InventoryAdapter adapter = this.owner;
        Stock stock = this.stock;

        if (i == 0) {
            ClientHolder clientHolder = (ClientHolder) adapter.tag;
            if (clientHolder != null) {
                StockListFragment fragment = (StockListFragment) clientHolder.delegate;
                View dialogView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_add_stock, null);
                EditText nameInput = dialogView.findViewById(R.id.nameEditText);
                EditText descInput = dialogView.findViewById(R.id.descriptionEditText);
                // The add-stock layout is reused for editing: its fields are prefilled with the
                // stock's name and remarks, and its info label is hidden.
                TextView infoInput = dialogView.findViewById(R.id.stockLabelInfoText);

                nameInput.setText(stock.getName());
                nameInput.setHint("Nama barang");
                descInput.setText(stock.getRemarks());
                descInput.setHint("Deskripsi");
                infoInput.setVisibility(View.GONE);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setTitle("Edit Stok");
                builder.setView(dialogView);
                // MaterialSaveListener receives both inputs and the stock, so it can read the
                // edited values when Simpan is pressed; Batal just closes the dialog.
                builder.setPositiveButton("Simpan", new MaterialSaveListener(fragment, nameInput, descInput, stock));
                builder.setNegativeButton("Batal", null);
                builder.show();
            }
        } else if (i == 1) {
            ClientHolder clientHolder = (ClientHolder) adapter.tag;
            if (clientHolder != null) {
                StockListFragment fragment = (StockListFragment) clientHolder.delegate;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setTitle("Hapus");
                builder.setMessage("Yakin ingin menghapus " + stock.getName() + "?");
                // Confirming runs ActionClickListener with kind 2, which queues the material
                // delete request.
                builder.setPositiveButton("Ya", new ActionClickListener(fragment, stock, position));
                builder.setNegativeButton("Batal", null);
                builder.show();
            }
        }
    }
}
