/*
 * Switches edit mode on or off for a stock list (any nonzero type) or the product catalog (type 0)
 * when a toggle changes. Turning it on while offline is refused with a toast, and the toggle is
 * reset. Otherwise the flag is stored on the fragment and pushed to its adapters so visible rows
 * redraw. For the catalog, turning it on also shows the add button only to holders of the
 * create_product permission, and it asks before keeping a non-empty cart.
 */
package com.dalrilix.kedaimaster.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalrilix.kedaimaster.adapters.InventoryAdapter;
import com.dalrilix.kedaimaster.adapters.ProductListAdapter;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

import java.util.ArrayList;

public final class EditModeToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;

    public final Fragment owner;

    public EditModeToggleListener(int type, Fragment owner)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged (final CompoundButton compoundButton, final boolean canCreateProduct)
    {
        switch (type) {
            default: {
                final StockListFragment fragment = (StockListFragment) owner;
                // Only switching on needs a connection; switching off always goes through.
                if (canCreateProduct && !ConnectivityMonitor.getInstance(fragment.requireContext()).isConnected()) {
                    Toast.makeText(fragment.requireContext(), "Tidak dapat mengedit data stok saat offline!", Toast.LENGTH_LONG).show();
                    // The reset is posted rather than done here. When it runs it calls this
                    // listener again with false, which takes the normal switch-off path.
                    compoundButton.post(new UncheckRunnable(compoundButton, 1));
                    return;
                }
                fragment.canEdit = canCreateProduct;
                final InventoryAdapter adapter = fragment.adapter;
                if (adapter != null) {
                    final ArrayList items = adapter.items;
                    // Rows redraw only when the mode actually changes and the list is non-empty;
                    // the payload lets the adapter do a partial bind instead of a full rebind.
                    if (adapter.editMode != canCreateProduct) {
                        adapter.editMode = canCreateProduct;
                        if (items.size() > 0) {
                            adapter.notifyItemRangeChanged(0, items.size(), "PAYLOAD_EDIT_MODE");
                        }
                    }
                }
                // Runs after the fragment and adapter already hold the new mode.
                fragment.updateCreateButton();
                break;
            }
            case 0: {
                final CatalogFragment catalogFragment = (CatalogFragment) owner;
                if (canCreateProduct && !ConnectivityMonitor.getInstance(catalogFragment.requireContext()).isConnected()) {
                    Toast.makeText(catalogFragment.requireContext(), "Tidak dapat mengedit data produk saat offline!", Toast.LENGTH_LONG).show();
                    compoundButton.post(new UncheckRunnable(compoundButton, 0));
                    return;
                }
                catalogFragment.canCreateProduct = canCreateProduct;
                final ProductListAdapter productAdapter = catalogFragment.productAdapter;
                if (productAdapter != null) {
                    productAdapter.setEditMode(canCreateProduct);
                }
                final InventoryAdapter legacyAdapter = catalogFragment.legacyAdapter;
                if (legacyAdapter != null) {
                    legacyAdapter.editMode = canCreateProduct;
                    final int size = legacyAdapter.items.size();
                    // Unlike the stock branch, this adapter is notified even when the mode is
                    // unchanged, and it uses its own payload string.
                    legacyAdapter.notifyItemRangeChanged(0, size, "editModePayload");
                }
                if (canCreateProduct) {
                    final boolean hasCreatePermission = AppUtils.hasPermission(catalogFragment.requireContext(), "create_product");
                    catalogFragment.b.addProductButton.setVisibility(hasCreatePermission ? View.VISIBLE : View.GONE);
                    if (!catalogFragment.cartItems.isEmpty()) {
                        // Edit mode is already on when this dialog opens. Ya clears the cart
                        // through DialogClickListener type 2, and Batal unchecks the filter switch
                        // through type 3. Closing the dialog any other way runs neither listener.
                        new AlertDialog.Builder(catalogFragment.requireContext()).setTitle("Hapus Semua Pesanan").setMessage("Masuk ke mode edit akan menghapus semua item di pesanan. Lanjutkan?").setPositiveButton("Ya", new DialogClickListener(2, catalogFragment)).setNegativeButton("Batal", new DialogClickListener(3, catalogFragment)).show();
                    }
                } else {
                    catalogFragment.b.addProductButton.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
