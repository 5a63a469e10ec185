/*
 * Edits a category: it fills the form from the launching intent's category id, name and image URL,
 * loads that image with Glide, and shows a delete card only when an id is present. The image flow
 * uses the same codes as AddNewProductActivity: permission results 100 and 200 lead to camera
 * capture or the gallery picker, whose results 300 and 400 put the picture in the preview and hide
 * the placeholder layout. imageUri is shared by capture, the result handler and the saved state.
 * showError turns a Volley failure into a toast.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import prefs.PreferenceStore;
import toast.CustomToast;
import viewbinding.CategoryFormBinding;

import org.json.JSONObject;

public class EditMenuActivity extends androidx.appcompat.app.AppCompatActivity {
    public CategoryFormBinding binding;
    public PreferenceStore session;
    public String[] permissions;
    public String[] storagePermissions;
    public String categoryId;
    public String categoryName;
    public String categoryImage;
    /**
     * Null until captureImage reserves an entry or a picked image returns; kept across recreation
     * through the saved state.
     */
    public Uri imageUri = null;
    public static final int DEFAULT_INDEX = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        binding = CategoryFormBinding.inflate(getLayoutInflater());
        setContentView((CoordinatorLayout) binding.root);
        session = new PreferenceStore(this);

        // Before Android 13 the storage entries include both write and read permissions, in the
        // permissions array after the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            storagePermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            storagePermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // Any of these extras may be absent, which leaves the field null and skips the matching
        // setup step below.
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        categoryImage = getIntent().getStringExtra("category_image");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Kategori");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (categoryName != null){
            ((EditText)binding.nameInput).setText(categoryName);
        }
        // A null or empty image string counts as no image, so the placeholder layout stays
        // visible.
        if (categoryImage != null && !categoryImage.isEmpty()) {
            // dontAnimate skips Glide's fade-in, disallowHardwareConfig keeps a software bitmap,
            // and centerCrop fills the preview.
            com.bumptech.glide.Glide.with(this).load(categoryImage).dontAnimate().disallowHardwareConfig().centerCrop()
                    .into((ImageView) binding.imageIcon);
            ((ImageView) binding.imageIcon).setVisibility(View.VISIBLE);
            ((LinearLayout) binding.layoutExtra).setVisibility(View.GONE);
        }
        // Delete is offered only for an existing category; with a null or empty id the card gets
        // no click listener here.
        if (categoryId != null && !categoryId.isEmpty()) {
            ((CardView) binding.deleteButton).setVisibility(View.VISIBLE);
            ((CardView) binding.deleteButton).setOnClickListener(new ActionClickListener(this, 0));
        }
        ((CardView) binding.cardSummary).setOnClickListener(new MenuClickListener(this, 0));
        ((CardView) binding.saveCard).setOnClickListener(new MenuClickListener(this, 1));
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results change nothing; super is called last, after the preview is
        // updated.
        if (resultCode == RESULT_OK) {
            if (requestCode == 400) {
                // Gallery pick: the URI comes from the returned intent.
                imageUri = data.getData();
                ((ImageView) binding.imageIcon).setImageURI(imageUri);
                ((ImageView) binding.imageIcon).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.layoutExtra).setVisibility(View.GONE);
            }
            // Camera capture: the photo is in the imageUri reserved by captureImage, restored from
            // saved state if the activity was recreated meanwhile.
            if (requestCode == 300) {
                ((ImageView) binding.imageIcon).setImageURI(imageUri);
                ((ImageView) binding.imageIcon).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.layoutExtra).setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates an empty MediaStore image entry and hands its URI to the camera through
     * EXTRA_OUTPUT, so the full photo lands there.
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
        // Same key that onCreate reads back.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Dispatches Back first, then leaves the return value to the default Up handling.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    boolean isCameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // A missing second result counts as granted, so a one-element array such as
                    // [GRANTED] needs only the camera grant; with two results both must be
                    // granted.
                    boolean isStorageAccepted = grantResults.length <= 1 || grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (isCameraAccepted && isStorageAccepted) {
                        captureImage();
                    } else {
                        Toast.makeText(this, "Aplikasi ini memerlukan izin kamera",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 200:
                if (grantResults.length > 0) {
                    // Only the first grant decides; if granted, the picker opens and returns with
                    // code 400.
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
     * Three outcomes: a body that is a JSON object shows its message field, or the default when
     * that key is missing; a body that is not JSON shows the default with the status, e.g. "Gagal
     * update category (HTTP 500)"; no network response at all, as for a timeout or no connection,
     * shows a connection message.
     */
    public final void showError(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            int statusCode = networkResponse.statusCode;
            byte[] data = networkResponse.data;
            // Decoded with the platform default charset.
            String errorString = new String(data);
            try {
                JSONObject errorJson = new JSONObject(errorString);
                String message = errorJson.optString("message", "Gagal update category");
                CustomToast.makeText(this, message, DEFAULT_INDEX, 3).show();
            } catch (Exception e) {
                CustomToast.makeText(this, "Gagal update category (HTTP " + statusCode + ")", DEFAULT_INDEX, 3).show();
            }
        } else {
            CustomToast.makeText(this, "Periksa koneksi internet Anda", DEFAULT_INDEX, 3).show();
        }
    }
}
