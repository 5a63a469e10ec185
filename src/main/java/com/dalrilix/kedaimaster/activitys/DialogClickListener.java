/*
 * Handles clicks in several dialogs by switching on the mode given at construction and casting
 * target to the activity that mode expects. Mode 0 queues a request for the current discount id on
 * the ApiClient's Volley queue, with both outcomes routed through StringResponseListener to a
 * ProductSearchListener. Mode 2 does the same for a product category after showing progress and
 * disabling the EditMenuActivity buttons. Modes 1 and 3 map the picker's item index to camera,
 * gallery or cancel, requesting runtime permissions first when any are missing. The default mode
 * opens the website in a browser.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.network.ClientHolder;
import toast.CustomToast;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.StringResponseListener;

/**
 * DialogInterface.OnClickListener covering discount deletion, the photo
 * source picker (camera / gallery) of the add and edit product screens,
 * the category request of EditMenuActivity and the website link.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AppCompatActivity target;

    public DialogClickListener(AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // One StringResponseListener type serves both success and error, each wrapping the
            // same ProductSearchListener, whose mode 3 selects the default error prefix in
            // showError.
            case 0: {
                AddDiscountActivity a = ((AddDiscountActivity) target);
                ApiClient client = a.repository;
                String discountId = a.discountId;
                ProductSearchListener callback = new ProductSearchListener(a, 3);
                Request request = new AuthorizedRequest(client,
                        "https://api.pos-service.example/api/v1/discounts/" + discountId,
                        new StringResponseListener(client, callback),
                        new StringResponseListener(client, callback), 2);
                // 15-second timeout with zero retries, so a failed request is not resent
                // automatically; the backoff multiplier of 1 has no effect without retries.
                request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                // Tagging with client.pool lets queued requests sharing that tag be cancelled
                // together through RequestQueue.cancelAll.
                request.setTag(client.pool);
                // The shared queue is obtained from the client's primary field, which must hold a
                // Context or the cast throws.
                ClientHolder.getInstance((Context) client.primary).getVolleyQueue().add(request);
                return;
            }
            case 1: {
                AddNewProductActivity a = ((AddNewProductActivity) target);
                // which is the clicked item index: 0 starts the camera, 1 opens the gallery, 2
                // dismisses the dialog.
                if (which == 0) {
                    boolean hasCameraPermission = ContextCompat.checkSelfPermission(a, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    // From API 33 image access is governed by READ_MEDIA_IMAGES; on older releases
                    // READ_EXTERNAL_STORAGE is checked instead, so the branch follows the running
                    // SDK.
                    boolean hasReadPhotoPermission = (Build.VERSION.SDK_INT >= 33)
                            ? (ContextCompat.checkSelfPermission(a, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                            : (ContextCompat.checkSelfPermission(a, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                    if (!hasCameraPermission || !hasReadPhotoPermission) {
                        // If either permission is missing, the whole array is requested with code
                        // 100, and capture is not started on this path.
                        ActivityCompat.requestPermissions(a, a.permissions, 100);
                    } else {
                        a.captureImage();
                    }
                } else if (which == 1) {
                    boolean hasReadPhotoPermission = (Build.VERSION.SDK_INT >= 33)
                            ? (ContextCompat.checkSelfPermission(a, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                            : (ContextCompat.checkSelfPermission(a, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    if (!hasReadPhotoPermission) {
                        // Request code 200 keeps this storage request apart from the camera
                        // request (100) in the permission result callback.
                        ActivityCompat.requestPermissions(a, a.storagePermissions, 200);
                    } else {
                        Intent gallery = new Intent(Intent.ACTION_PICK);
                        gallery.setType("image/*");
                        // Request code 400 is what the activity's result callback receives for
                        // this pick.
                        a.startActivityForResult(gallery, 400);
                    }
                } else if (which == 2) {
                    dialog.dismiss();
                }
                return;
            }
            case 2: {
                // Disabling delete and save before sending keeps the user from submitting again
                // while the request is in flight; MenuResponseHandler modes 0 and 1 receive
                // success and error.
                EditMenuActivity a = ((EditMenuActivity) target);
                ((ProgressBar) a.binding.progressBar).setVisibility(View.VISIBLE);
                ((TextView) a.binding.deleteText).setVisibility(View.GONE);
                ((CardView) a.binding.deleteButton).setEnabled(false);
                ((CardView) a.binding.saveCard).setEnabled(false);

                String url = "https://api.pos-service.example/api/v1/productCategories/" + a.categoryId;
                Request stringRequest = new AuthorizedRequest(a, url,
                        new MenuResponseHandler(a, 0),
                        new MenuResponseHandler(a, 1), 0);
                // 10-second timeout with no retries.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                ClientHolder.getInstance(a).getVolleyQueue().add(stringRequest);
                return;
            }
            case 3: {
                // Same flow as mode 1, using EditProductActivity's own permission arrays and
                // openCamera.
                EditProductActivity a = ((EditProductActivity) target);
                if (which == 0) {
                    boolean hasCameraPermission = ContextCompat.checkSelfPermission(a, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    boolean hasReadPhotoPermission = (Build.VERSION.SDK_INT >= 33)
                            ? (ContextCompat.checkSelfPermission(a, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                            : (ContextCompat.checkSelfPermission(a, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                    if (!hasCameraPermission || !hasReadPhotoPermission) {
                        ActivityCompat.requestPermissions(a, a.cameraPermissions, 100);
                    } else {
                        a.openCamera();
                    }
                } else if (which == 1) {
                    boolean hasReadPhotoPermission = (Build.VERSION.SDK_INT >= 33)
                            ? (ContextCompat.checkSelfPermission(a, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                            : (ContextCompat.checkSelfPermission(a, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    if (!hasReadPhotoPermission) {
                        ActivityCompat.requestPermissions(a, a.StoragePermissions, 200);
                    } else {
                        Intent gallery = new Intent(Intent.ACTION_PICK);
                        gallery.setType("image/*");
                        a.startActivityForResult(gallery, 400);
                    }
                } else if (which == 2) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                LoginActivity a = ((LoginActivity) target);
                // Any exception from starting the view intent, for example when no app can open
                // the link, is caught and reported with a long CustomToast whose last argument is
                // 3.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos-service.example/"));
                    a.startActivity(browserIntent);
                } catch (Exception e) {
                    e.getMessage();
                    CustomToast.makeText(a, a.getString(R.string.toast_whatsapp_not_installed), Toast.LENGTH_LONG, 3).show();
                }
                return;
            }
        }
    }
}
