/*
 * Screen for editing an existing product, identified by the productId intent extra. On creation it
 * fills both spinners with a single loading entry and queues three independent Volley requests,
 * for the product detail, the categories and the stocks; their callbacks are EditProductCallback
 * instances told apart by mode numbers. The responses can arrive in any order, so the two
 * spinner-selection helpers act only once both a selected id and its list exist. Image selection
 * goes through runtime permissions (request codes 100 and 200) and then the camera or gallery
 * activity (300 and 400). Price and stock changes are sent as separate requests.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.PriceRequest;
import com.dalrilix.kedaimaster.models.Stock;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import binding.FormLayoutBinding;
import callbacks.IndexedCallback;
import app.network.ClientHolder;
import prefs.PreferenceStore;

public class EditProductActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    public FormLayoutBinding binding;
    /**
     * Holds the picked or captured image. For camera shots it is set before the camera starts,
     * which is why it is saved and restored across recreation.
     */
    public Uri imageUri = null;
    public boolean isReady = false;

    public String productId;
    public PreferenceStore session;
    public ArrayList<CategoryItem> categories = new ArrayList<>();
    public ArrayList<Stock> stocks = new ArrayList<>();
    public Spinner categorySpinner;
    public Spinner stockSpinner;
    /**
     * Ids from the product being edited that the spinners should show; null until known.
     */
    public String selectedCategoryId = null;
    public String selectedStockId = null;
    public boolean categoryReady = false;
    public boolean stockReady = false;
    /**
     * Chosen in onCreate by API level: API 33 and above ask for READ_MEDIA_IMAGES, lower levels
     * for READ_EXTERNAL_STORAGE.
     */
    public String[] cameraPermissions;
    public String[] StoragePermissions;
    /**
     * Cleared whenever a new gallery or camera image is accepted.
     */
    public String pendingImageUrl = null;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores the camera output URI, so a capture that finishes after the activity was
        // recreated can still be shown.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        binding = FormLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        session = new PreferenceStore(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Product");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        productId = getIntent().getStringExtra("productId");
        // Without a product id nothing can be loaded, so the screen closes before any view setup
        // or request.
        if (productId == null) {
            toast.CustomToast.makeText(this, "Product ID tidak ditemukan", 0, 3).show();
            finish();
            return;
        }

        binding.titleText.setText("UPDATE");
        if (Build.VERSION.SDK_INT >= 33) {
            cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
            StoragePermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            StoragePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // The spinners are binding views named dividerView and separatorView, cast to Spinner.
        categorySpinner = (Spinner) binding.dividerView;
        stockSpinner = (Spinner) binding.separatorView;

        // Adapter awal sebelum data masuk
        ArrayList<String> loadingKategori = new ArrayList<>();
        loadingKategori.add("Loading kategori...");
        // Each placeholder adapter has exactly one entry, so spinner count is 1. While only this
        // entry is present, the bounds check in the selection helpers fails and nothing is
        // selected.
        ArrayAdapter<String> adapterK = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, loadingKategori);
        adapterK.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapterK);

        ArrayList<String> loadingStok = new ArrayList<>();
        loadingStok.add("Loading stok...");
        ArrayAdapter<String> adapterS = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, loadingStok);
        adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockSpinner.setAdapter(adapterS);

        // Fetch data produk dulu, baru categories & stocks
        fetchProductDetail(productId);
        // Fetch categories & stocks
        fetchCategories();
        // The three requests are queued back to back without waiting for each other, so their
        // completion order is not fixed.
        fetchStocks();

        // The switch uses VisibilityToggleListener in mode 1; the image and the UPDATE text use
        // EditProductClickListener in modes 0 and 1.
        binding.switchEnabled.setOnCheckedChangeListener(new VisibilityToggleListener(this, 1));
        binding.imageIcon.setOnClickListener(new EditProductClickListener(this, 0));
        binding.titleText.setText("UPDATE");
        binding.titleText.setOnClickListener(new EditProductClickListener(this, 1));

    }


    private void fetchProductDetail(String id) {
        binding.progressBar.setVisibility(View.VISIBLE);

        String url = "https://api.kedaimaster.com/api/v1/products/" + id;

        EditProductJsonRequest request = new EditProductJsonRequest(
                this,
                url,
                new EditProductCallback(this, 2),
                new EditProductCallback(this, 3));
        ClientHolder.getInstance(this).getVolleyQueue().add(request);

    }

    void fetchCategories() {
        Request<?> request = new EditProductDropdownRequest(
                this,
                new EditProductCallback(this, 0),
                new EditProductCallback(this, 4)
        );
        // 30 second timeout, one retry and a backoff multiplier of 1.0, so a slow request may be
        // sent twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0f));
        ClientHolder.getInstance(this).getVolleyQueue().add(request);
    }

    void fetchStocks() {
        Request<?> request = new EditProductDropdownRequest(
                this,
                new EditProductCallback(this, 1),
                new EditProductCallback(this, 8),
                (byte) 0
        );
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0f));
        ClientHolder.getInstance(this).getVolleyQueue().add(request);
    }

    public final void selectCategoryInSpinner() {
        // Returns quietly until both the product's category id and the category list are loaded,
        // so it can run after either one arrives.
        if (selectedCategoryId == null || categories == null || categories.isEmpty()) return;
        for (int i = 0; i < categories.size(); i++) {
            if (selectedCategoryId.equals(categories.get(i).getId())) {
                // Spinner positions are one higher than list indexes: category index 2 maps to
                // position 3. If the spinner holds no entry at that position, for example only the
                // loading entry (count 1), the selection is skipped.
                final int pos = i + 1;
                if (pos < categorySpinner.getCount()) {
                    // The false argument turns off the selection animation.
                    categorySpinner.setSelection(pos, false);
                }
                break;
            }
        }
    }

    public final void selectStockInSpinner() {
        // Same matching and one-position offset as for categories, applied to stocks.
        if (selectedStockId == null || stocks == null || stocks.isEmpty()) return;
        for (int i = 0; i < stocks.size(); i++) {
            if (selectedStockId.equals(stocks.get(i).getId())) {
                final int pos = i + 1;
                if (pos < stockSpinner.getCount()) {
                    stockSpinner.setSelection(pos, false);
                }
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // 400 is the gallery pick, and the chosen image comes back in the result intent.
            if (requestCode == 400 && data != null) {
                imageUri = data.getData();
                binding.imageIcon.setImageURI(imageUri);
                binding.layoutFooter.setVisibility(View.GONE);
                pendingImageUrl = null; // ganti ke gambar baru dari gallery
            } else if (requestCode == 300) {
                binding.imageIcon.setImageURI(imageUri);
                binding.layoutFooter.setVisibility(View.GONE);
                pendingImageUrl = null; // ganti ke gambar baru dari kamera
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the value that onCreate restores after recreation.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int resultCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(resultCode, permissions, grantResults);

        // 100 comes from the camera path, which asks for two permissions. Both must be granted, so
        // a result with only one entry counts as refused.
        if (resultCode == 100) {
            if (grantResults.length > 0) {

                boolean CameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean StorageAccepted = grantResults.length > 1 &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (CameraAccepted && StorageAccepted) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Aplikasi ini memerlukan izin kamera", Toast.LENGTH_SHORT).show();
                }
            }
        }

        else if (resultCode == 200) {
            // 200 is the storage-only request; once it is granted, the gallery picker opens with
            // result code 400.
            if (grantResults.length > 0) {
                boolean StorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (StorageAccepted) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 400);
                } else {
                    Toast.makeText(this, "Aplikasi ini memerlukan izin penyimpanan", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void openCamera() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Temp Pict");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Temp Description");

        // A MediaStore entry is created first and passed as EXTRA_OUTPUT, so the camera writes the
        // full image there rather than returning it in the result.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 300);

    }

    /**
     * Sends the new price with today's date as yyyy-MM-dd, using the device's default time zone.
     * The request object is turned into JSON with Gson and parsed again into a JSONObject for
     * Volley; for example, price 15000 travels as the string 15000.
     */
    public final void updatePrice(int newPrice, String productId){

        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("yyyy-MM-dd");

        String currentDate = sdf.format(new java.util.Date());

        PriceRequest request = new PriceRequest(
                String.valueOf(newPrice),
                currentDate
        );
        request.toString();


        com.google.gson.Gson s = new com.google.gson.Gson();
        String json = s.toJson(request);

        try {
            JSONObject priceBody = new JSONObject(json);

            String urlPrice = "https://api.kedaimaster.com/api/v1/products/" + productId + "/price";

            EditProductJsonRequest priceReq = new EditProductJsonRequest(this, urlPrice, priceBody,
                    new EditProductCallback(this, 6),
                    new EditProductCallback(this, 7));
            ClientHolder.getInstance(this).getVolleyQueue().add(priceReq);
        } catch (JSONException e) {
            e.printStackTrace();
            binding.progressBar.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
        }
    }

    public final void showLinkedStockInfo() {
        // The notice appears only when the switch is on and the selected stock is found in the
        // loaded list. In every other case it is hidden, including when the stock id is not yet in
        // the list.
        boolean isOn = binding.switchEnabled.isChecked();

        if (isOn && selectedStockId != null && stocks != null) {
            for (Stock s : stocks) {
                if (selectedStockId.equals(s.getId())) {
                    binding.subtitleText.setText("Produk ini terhubung dengan stok/material: " + s.getName());
                    binding.subtitleText.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        binding.subtitleText.setVisibility(View.GONE);
    }

    public final void updateProductStock(int qty, String stockId) {
        binding.progressBar.setVisibility(View.VISIBLE);
        // The UPDATE text is hidden while the request runs, so it cannot be tapped again.
        binding.titleText.setVisibility(View.GONE);

        String url = "https://api.kedaimaster.com/api/v1/products/" + productId;

        CategoryUploadRequest editRequest = new CategoryUploadRequest(
                this,
                url,
                new IndexedCallback(this, qty, 2),
                new UpdateMaterialCallback(this, qty, stockId),
                stockId,
                2);
        // 60 second timeout and no retries, so a timed-out update is not sent again automatically.
        editRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0f));
        ClientHolder.getInstance(this).getVolleyQueue().add(editRequest);

    }

}
