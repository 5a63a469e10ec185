/*
 * Runs a form screen that asks for two dropdown lists over Volley as soon as it is created, lets
 * the user attach a picture from the camera or the gallery, and sends form data through three
 * request builders. Permission results drive the image flow: code 100 leads to captureImage, code
 * 200 opens the picker, and their activity results (300 and 400) put the picture in the preview
 * and hide the footer. imageUri is the state shared by capture, the result handler and the saved
 * instance bundle. Every request is added to the Volley queue from ClientHolder with its own
 * timeout and retry count.
 */
package com.dalrilix.kedaimaster.activitys;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.network.ClientHolder;
import binding.FormLayoutBinding;
import com.android.volley.RequestQueue;
import callbacks.IndexedCallback;
import com.google.gson.Gson;
import com.android.volley.DefaultRetryPolicy;
import prefs.PreferenceStore;

import com.dalrilix.kedaimaster.models.PriceRequest;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewProductActivity extends androidx.appcompat.app.AppCompatActivity {
    public FormLayoutBinding binding;
    public PreferenceStore session;
    public String[] permissions;
    public String[] storagePermissions;
    public Spinner spinner;
    public SearchableSpinner searchableSpinner;
    /**
     * Set either when captureImage reserves a MediaStore entry or when a picked image returns; it
     * is written to and read back from the saved state, so a recreated activity can still show a
     * captured photo.
     */
    public Uri imageUri = null;
    public boolean imageSelected = false;
    public ArrayList items = new ArrayList();
    public ArrayList units = new ArrayList();
    public String selectedCategoryId = null;
    public static final int DEFAULT_INDEX = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target; on a fresh start the bundle is null and imageUri stays
        // null.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        binding = FormLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        session = new PreferenceStore(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Tambah Produk");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // From Android 13 (TIRAMISU) images are read with READ_MEDIA_IMAGES; older releases use
        // the external-storage permissions instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            storagePermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        spinner = (Spinner) binding.dividerView;
        searchableSpinner = binding.spinnerCategory;

        // Each dropdown request gets two AddNewProductCallbacks told apart by index (1 and 6 here,
        // 0 and 5 below).
        RequestQueue queue = ClientHolder.getInstance(this).getVolleyQueue();

        DropdownRequest itemsRequest = new DropdownRequest(
                this,
                new AddNewProductCallbacks(this, 1),
                new AddNewProductCallbacks(this, 6)
        );
        // 30 second timeout with one retry; Volley adds timeout times multiplier on each retry, so
        // with 1.0 the second attempt waits up to 30000 + 30000 = 60000 ms.
        itemsRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1
        , 1.0f));

        queue.add(itemsRequest);

        RequestQueue queue2 = ClientHolder.getInstance(this).getVolleyQueue();

        // The units request uses the four-argument constructor with a byte 0, and its retry policy
        // allows no retry, so a single timed-out attempt is final.
        DropdownRequest unitsRequest = new DropdownRequest(
                this,
                new AddNewProductCallbacks(this, 0),
                new AddNewProductCallbacks(this, 5),
                (byte) 0
        );
        unitsRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0
        , 1.0f));
        queue2.add(unitsRequest);

        // onCreate runs on the main thread and Volley delivers responses there too, so no reply
        // can arrive before these listeners are attached.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this,1));

        // The switch and both cards each get a listener told apart by its index argument.
        binding.switchEnabled.setOnCheckedChangeListener(new VisibilityToggleListener(
                this,
                0
        ));

        binding.cardSummary.setOnClickListener(new AddProductClickListener(this,0));

        binding.cardDetails.setOnClickListener(new AddProductClickListener(this,1));
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera or picker leaves the current
        // preview untouched.
        if (resultCode == RESULT_OK) {
            // Gallery pick (started from the storage permission case): the chosen image URI comes
            // from the returned intent.
            if (requestCode == 400) {
                imageUri = data.getData();
                binding.imageIcon.setImageURI(imageUri);
                binding.imageIcon.setVisibility(View.VISIBLE);
                binding.layoutFooter.setVisibility(View.GONE);
            }
            // Camera capture: the photo was written to the imageUri reserved in captureImage, so
            // the result intent is not read.
            if (requestCode == 300) {
                binding.imageIcon.setImageURI(imageUri);
                binding.imageIcon.setVisibility(View.VISIBLE);
                binding.layoutFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inserts an empty MediaStore entry first and passes its URI as EXTRA_OUTPUT, so the camera
     * app writes the photo there; the placeholder title and description are the new entry's
     * metadata.
     */
    public final void captureImage(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE,"Temp Pict");
        values.put(MediaStore.Images.Media.DESCRIPTION,"Temp Description");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent,300);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back after recreation.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like Back and reports the event as handled.
        onBackPressed();
        return true;
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case acts only when grantResults is non-empty; an empty array, as for an
        // interrupted request, does nothing.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    // Result 0 is treated as the camera grant and result 1 as the storage grant;
                    // capture starts only when both are granted.
                    boolean isCameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (isCameraAccepted && isStorageAccepted) {
                        captureImage();
                    } else {
                        Toast.makeText(this, "Aplikasi ini memerlukan izin kamera",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 200:
                if (grantResults.length > 0) {
                    // Only the first grant is checked; if granted, the image picker opens and its
                    // result returns with code 400.
                    boolean isStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (isStorageAccepted) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 400);
                    } else {
                        Toast.makeText(this, "Aplikasi ini memerlukan izin penyimpanan",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    /**
     * Shows the progress bar in place of the title before queuing; the response handler is handed
     * the same text, detail and position, and the request gets a 60 second timeout with no retry.
     */
    public final void loadMaterial(String text, String detail, int position) {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.titleText.setVisibility(View.GONE);

        ProductCreateRequest postCommentRequest = new ProductCreateRequest(this, new IndexedCallback(this, position, 1), new ProductAddResponseHandler(this, text, position, detail, 2), text, detail);
        postCommentRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0
        , 1.0f));
        RequestQueue volleyQueue = ClientHolder.getInstance(this).getVolleyQueue();
        volleyQueue.add(postCommentRequest);
    }
    public final void submitStockIn(String materialId, int qty, double unitPrice, String materialName, int size) {
        // The material id is concatenated into the path as given, so id 12 gives
        // .../materials/12/stockIn.
        String path = "https://api.store.example/api/v1/materials/" + materialId + "/stockIn";

        // Both handlers receive the same name, size and id and differ only by index 0 and 1; qty
        // and unitPrice go to the request itself.
        PriceUpdateRequest request = new PriceUpdateRequest(
                this,
                path,
                new ProductAddResponseHandler(this, materialName, size, materialId, 0),
                new ProductAddResponseHandler(this, materialName, size, materialId, 1),
                qty,
                unitPrice,
                0
        );

        // 30 second timeout, no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

        ClientHolder.getInstance(this)
                .getVolleyQueue()
                .add(request);
    }
    public final void submitPrice(int price, String materialId) {
        // Today's date in the device's default time zone, written as a four-digit year, month and
        // day joined by hyphens.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // The integer price is sent as its decimal string, so 15000 becomes "15000".
        PriceRequest pricePayload =
                new PriceRequest(String.valueOf(price), date);

        pricePayload.toString();

        Gson jsonSerializer = new Gson();
        // Gson output is parsed back into a JSONObject because the request takes a JSONObject
        // body; its keys come from PriceRequest's serialized fields.
        String json = jsonSerializer.toJson(pricePayload);

        try {
            JSONObject requestBody = new JSONObject(json);

            String path =
                    "https://api.store.example/api/v1/products/" + materialId + "/price";

            AuthenticatedJsonRequest newPriceRequest =
                    new AuthenticatedJsonRequest(
                            0,
                            new AddNewProductCallbacks(this,4),
                            new AddNewProductCallbacks(this,3),
                            this,
                            path,
                            requestBody
                    );

            RequestQueue volleyQueue =
                    ClientHolder.getInstance(this).getVolleyQueue();

            volleyQueue.add(newPriceRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            binding.progressBar.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
        }
    }

}
