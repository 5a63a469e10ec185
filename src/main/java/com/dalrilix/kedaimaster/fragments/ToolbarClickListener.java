/*
 * Handles catalog toolbar and cart button clicks, with type choosing the action: 0 checks for or
 * installs an app update, 1 asks before clearing the cart, 2 shows a cart preview sheet, 3 opens
 * the orders screen, 4 clears the product search, and any other type offers the add actions.
 * Dialogs opened here pass their answers to DialogClickListener types 0 and 1. The preview and the
 * orders screen get a copy of the CartManager items taken at click time, so later additions or
 * removals do not change a list already handed out.
 */
package com.dalrilix.kedaimaster.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.DialogDismissClickListener;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.adapters.CartAdapter;
import com.dalrilix.kedaimaster.adapters.ProductListAdapter;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.UpdateManager;

import app.printer.MultiActionClickListener;

import java.util.ArrayList;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int type;

    public final CatalogFragment owner;

    public ToolbarClickListener(CatalogFragment owner, int type)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick (final View view)
    {
        switch (type) {
            case 4: {
                // The false argument sets the text without submitting it as a query.
                this.owner.b.searchView.setQuery("", false);
                this.owner.b.searchView.clearFocus();
                final ProductListAdapter productAdapter = this.owner.productAdapter;
                if (productAdapter != null) {
                    // The adapter is filtered with an empty string, matching the cleared search
                    // box.
                    productAdapter.filter("");
                }
                break;
            }

            case 3: {
                final Fragment fragment = owner;
                // Without a context, for example when the fragment is detached, the click does
                // nothing.
                if (fragment.getContext() != null) {
                    final ArrayList list = new ArrayList(CartManager.getInstance().getItems());
                    if (list.isEmpty()) {
                        Toast.makeText(fragment.getContext(), "Belum ada pesanan", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final Intent intent = new Intent(fragment.getContext(), OrdersActivity.class);
                    // With CLEAR_TOP, if OrdersActivity is already in the task, every activity
                    // above it is closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The cart copy travels as a Gson JSON string under the extra orderList.
                    intent.putExtra("orderList", new com.google.gson.Gson().toJson(list));
                    fragment.startActivity(intent);
                    return;
                }
                break;
            }

            case 2: {
                final CatalogFragment owner = this.owner;
                if (owner.getContext() != null) {
                    try {
                        final BottomSheetDialog actionDialog = new BottomSheetDialog(owner.getContext());
                        actionDialog.setContentView(R.layout.dialog_view_cart);
                        final RecyclerView recyclerView = (RecyclerView) actionDialog.findViewById(R.id.rvCartPreview);
                        final TextView textView = (TextView) actionDialog.findViewById(R.id.tvTotalPrice);
                        final TextView textView2 = (TextView) actionDialog.findViewById(R.id.tvTotalPrice2);
                        final View overlay = (ImageButton) actionDialog.findViewById(R.id.btnCloseDialog);
                        final Button clearButton = (Button) actionDialog.findViewById(R.id.btnClearCart);
                        // Every view must exist in the layout; if any is missing, the sheet is
                        // dismissed without ever being shown.
                        if (recyclerView != null && textView != null && textView2 != null && overlay != null && clearButton != null) {
                            final ArrayList cartItems = new ArrayList(CartManager.getInstance().getItems());
                            // cartItems is one list shared by the adapter and the clear button's
                            // listener, so both work on the same copy.
                            final CartAdapter cartAdapter = new CartAdapter(owner.getContext(), cartItems, new ApiClient(owner, recyclerView, textView, textView2, clearButton, 6));
                            // Orientation 1 is vertical, not reversed.
                            recyclerView.setLayoutManager(new LinearLayoutManager(owner.getContext(), 1, false));
                            recyclerView.setAdapter(cartAdapter);
                            recyclerView.setNestedScrollingEnabled(true);
                            // Totals are filled in before show(), so the sheet opens with them in
                            // place.
                            owner.updateCartSummary(recyclerView, textView, textView2, clearButton);
                            overlay.setOnClickListener(new ActionClickListener(3, actionDialog));
                            clearButton.setOnClickListener(new MultiActionClickListener(owner, cartItems, actionDialog, 3));
                            actionDialog.show();
                            return;
                        }
                        actionDialog.dismiss();
                        return;
                    }
                    catch (final Exception e) {
                        // Any exception while building the sheet ends in this toast instead of a
                        // crash.
                        Toast.makeText(owner.getContext(), "Gagal membuka detail pesanan", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            }

            case 1: {
                final CatalogFragment owner = this.owner;
                // The check uses the fragment's own cartItems, and an empty list makes the click
                // do nothing.
                if (owner.cartItems.isEmpty()) {
                    break;
                }
                new AlertDialog.Builder(owner.getContext()).setTitle("Hapus Semua Pesanan").setMessage("Yakin ingin menghapus semua item di keranjang?")
                        .setPositiveButton("Ya", new DialogClickListener(0, owner)).setNegativeButton("Batal", new DialogDismissClickListener(1)).show();
                break;
            }

            case 0: {
                final Fragment fragment2 = owner;
                // A ready update is offered for install right away; otherwise the check time is
                // recorded and version info is fetched.
                if (UpdateManager.isUpdateReady(fragment2.requireContext())) {
                    UpdateManager.promptInstall(fragment2.getActivity());
                    return;
                }
                UpdateManager.lastCheckTime = System.currentTimeMillis();
                new UpdateManager(fragment2.getActivity()).fetchVersionInfo();
                break;
            }

            default: {
                final Fragment fragment3 = owner;
                // The discount entry comes third so its index 2 matches what DialogClickListener
                // type 1 expects; without manage_discount, only indexes 0 and 1 can be picked.
                final String[] items = {"Tambah Produk", "Tambah Kategori"};
                String[] array;
                if (AppUtils.hasPermission(fragment3.requireContext(), "manage_discount")) {
                    array = new String[]{"Tambah Produk", "Tambah Kategori", "Tambah Diskon"};
                } else {
                    array = items;
                }
                new AlertDialog.Builder(fragment3.requireContext()).setTitle("Pilih Aksi").setItems(array, new DialogClickListener(1, fragment3)).setNegativeButton("Batal", null).show();
            }
        }
    }
}
