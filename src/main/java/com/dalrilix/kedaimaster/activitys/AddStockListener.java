/*
 * Handles the reply to a stock submission made from AddStockActivity. A success body is first
 * parsed as a JSON object, then read into a Stock with the activity's Gson; on success a toast is
 * shown and the activity finishes with RESULT_OK and a refresh flag. When the body is not JSON, a
 * connection message is shown and the screen stays open. On a Volley error only a failure toast
 * appears, and in every case the title is shown again and the progress bar hidden.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilix.kedaimaster.models.Stock;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import toast.CustomToast;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddStockListener
        implements Response.Listener, Response.ErrorListener {

    private static final int DEFAULT_INDEX = 0;

    public final AddStockActivity activity;

    public AddStockListener(AddStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {

        AddStockActivity host =
                (AddStockActivity) this.activity;

        // The reply is cast to String, so the request feeding this listener must deliver text.
        String s = (String) response;

        try {

            // Parsed only as a check: a body that is not a JSON object throws here and jumps to
            // the catch before anything is shown or finished.
            new JSONObject(s);

            // StockType supplies the Stock type token that Gson needs.
            Type type = new StockType().getType();

            Stock stock =
                    (Stock) host.gson.fromJson(
                            s,
                            type
                    );

            CustomToast.makeText(
                    host,
                    "Tambah Stok Berhasil",
                    DEFAULT_INDEX,
                    1
            ).show();

            // The result intent carries refresh=true alongside RESULT_OK; setResult comes before
            // finish so the result is delivered to the caller.
            Intent intent =
                    new Intent();

            intent.putExtra(
                    "refresh",
                    true
            );

            host.setResult(
                    Activity.RESULT_OK,
                    intent
            );

            host.finish();

        } catch (JSONException jsonException) {

            // The screen stays open here, so the user can submit again after the connection
            // message.
            jsonException.printStackTrace();

            ((ProgressBar) host.binding.progressBar)
                    .setVisibility(
                            View.GONE
                    );

            Toast.makeText(
                            host,
                            "Cek koneksi internet Anda",
                            DEFAULT_INDEX
                    )
                    .show();
        }

        ((TextView) host.binding.titleText)
                .setVisibility(
                        View.VISIBLE
                );

        ((ProgressBar) host.binding.progressBar)
                .setVisibility(
                        View.GONE
                );
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        AddStockActivity host =
                (AddStockActivity) this.activity;

        // Failures use style argument 3, as EditMenuActivity.showError does, while the success
        // toast above uses 1.
        CustomToast.makeText(
                host,
                "Terjadi kesalahan",
                DEFAULT_INDEX,
                3
        ).show();

        error.getMessage();

        ((TextView) host.binding.titleText)
                .setVisibility(
                        View.VISIBLE
                );

        ((ProgressBar) host.binding.progressBar)
                .setVisibility(
                        View.GONE
                );
    }
}
