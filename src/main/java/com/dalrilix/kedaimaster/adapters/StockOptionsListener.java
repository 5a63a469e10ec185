package com.dalrilix.kedaimaster.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.MaterialSaveListener;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.models.Stock;

/**
 * Handles the stock options dialog. Index 0 opens the edit dialog and index 1 opens the delete
 * confirmation. Any other index does nothing.
 */
public final class StockOptionsListener implements DialogInterface.OnClickListener {
    public final InventoryAdapter owner;
    public final Stock stock;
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
            // Without a tag on the adapter, neither dialog opens.
            N3.c_2 clientHolder = (N3.c_2) adapter.tag;
            if (clientHolder != null) {
                StockListFragment fragment = (StockListFragment) clientHolder.k;
                View dialogView = LayoutInflater.from(fragment.m()).inflate(R.layout.dialog_add_stock, null);
                EditText nameInput = dialogView.findViewById(R.id.nameEditText);
                EditText descInput = dialogView.findViewById(R.id.descriptionEditText);
                TextView infoInput = dialogView.findViewById(R.id.stockLabelInfoText);

                // The edit fields are prefilled with the stock's current name and remarks.
                nameInput.setText(stock.getName());
                nameInput.setHint("Nama barang");
                descInput.setText(stock.getRemarks());
                descInput.setHint("Deskripsi");
                // The info label is hidden because this dialog edits an existing item.
                infoInput.setVisibility(View.GONE);

                G3.c_2 builder = new G3.c_2(fragment.R());
                ((f.b_2) builder.k).d = "Edit Stok";
                ((f.b_2) builder.k).p = dialogView;
                builder.h("Simpan", new MaterialSaveListener(fragment, nameInput, descInput, stock));
                builder.g("Batal", null);
                builder.i();
            }
        } else if (i == 1) {
            N3.c_2 clientHolder = (N3.c_2) adapter.tag;
            if (clientHolder != null) {
                StockListFragment fragment = (StockListFragment) clientHolder.k;
                G3.c_2 builder = new G3.c_2(fragment.R());
                ((f.b_2) builder.k).d = "Hapus";
                ((f.b_2) builder.k).f = "Yakin ingin menghapus " + stock.getName() + "?";
                // position is passed along, but the stock constructor of ActionClickListener does
                // not keep it. The click builds a kind 2 delete.
                builder.h("Ya", new ActionClickListener(fragment, stock, position));
                builder.g("Batal", null);
                builder.i();
            }
        }
    }
}
