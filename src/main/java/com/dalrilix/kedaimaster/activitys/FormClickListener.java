package com.dalrilix.kedaimaster.activitys;

import android.app.AlertDialog;
import android.view.View;

import com.dalrilix.kedaimaster.models.Uom;

import org.json.JSONObject;

import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import text.TextFormat;
import toast.CustomToast;

/**
 * Click listener shared by AddMenuActivity and AddStockActivity.
 * <ul>
 *   <li>Mode 0: photo source dialog (AddMenuActivity)</li>
 *   <li>Mode 1: save button (AddMenuActivity)</li>
 *   <li>Other modes: submit button (UomListListener of AddStockActivity)</li>
 * </ul>
 */
public final class FormClickListener implements View.OnClickListener {

    public final int mode;
    public final Object data;

    public FormClickListener(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * data must match the mode: AddMenuActivity for 0 and 1, UomListListener otherwise. A mismatch
     * throws ClassCastException.
     */
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                handlePhotoDialog((AddMenuActivity) data);
                break;
            case 1:
                handleSaveMenu((AddMenuActivity) data);
                break;
            default:
                handleSaveStockItem((UomListListener) data);
                break;
        }
    }

    // ── Mode 0: photo pick dialog ──────────────────────────────────

    private void handlePhotoDialog(AddMenuActivity activity) {
        String[] items = {"Kamera", "Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Pilih dari?");
        // The dialog is not cancelable, so it closes only through one of the three items, which
        // PickImageDialogListener handles.
        builder.setCancelable(false);
        builder.setItems(items, new PickImageDialogListener(activity, 0));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // ── Mode 1: save menu ──────────────────────────────────────────

    private void handleSaveMenu(AddMenuActivity activity) {
        String name = TextFormat.trimmedText(activity.binding.nameInput);

        if (name.isEmpty()) {
            activity.binding.nameInput.setError("Nama menu harus diisi");
            activity.binding.nameInput.requestFocus();
            return;
        }

        // Saving is disabled before sending to block double submits. AddMenuResponseListener
        // re-enables it on both success and error.
        activity.binding.saveCard.setEnabled(false);
        activity.binding.progressBar.setVisibility(View.VISIBLE);
        activity.binding.saveText.setVisibility(View.GONE);

        Request request = new CategoryUploadRequest(
            activity,
            new AddMenuResponseListener(activity),
            new AddMenuResponseListener(activity),
            name
        );

        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        ClientHolder.getInstance(activity).getVolleyQueue().add(request);
    }

    // ── Other modes: save stock item ───────────────────────────────

    private void handleSaveStockItem(UomListListener listener) {
        AddStockActivity activity = (AddStockActivity) listener.activity;

        // These values are not trimmed, so a name made only of spaces passes the empty check.
        String name = activity.binding.nameInput.getText().toString();
        String desc = activity.binding.remarksInput.getText().toString();

        if (name.isEmpty()) {
            activity.binding.nameInput.setError("Nama barang harus diisi");
            activity.binding.nameInput.setFocusable(true);
            return;
        }
        if (desc.isEmpty()) {
            activity.binding.remarksInput.setError("Deskripsi barang harus diisi");
            activity.binding.remarksInput.setFocusable(true);
            return;
        }

        // A selection is required because it is cast to Uom to read uomId below.
        if (activity.binding.uomSpinner.getSelectedItem() == null) {
            CustomToast.makeText(activity, "Jenis barang harus dipilih", 0, 2).show();
            return;
        }

        activity.binding.progressBar.setVisibility(View.VISIBLE);
        activity.binding.titleText.setVisibility(View.GONE);

        try {
            RequestQueue queue = ClientHolder.getInstance(activity).getVolleyQueue();

            JSONObject object = new JSONObject();
            object.put("name", activity.binding.nameInput.getText().toString());
            object.put("remarks", activity.binding.remarksInput.getText().toString());
            object.put("uomId", ((Uom) activity.binding.uomSpinner.getSelectedItem()).getId());

            String json = object.toString();

            TokenBearerJsonRequest req = new TokenBearerJsonRequest(
                activity,
                new AddStockListener(activity),
                new AddStockListener(activity),
                json,
                1
            );
            // A 10-second timeout applies.
            req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            queue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
