/*
 * Lets the user attach a picture from the camera or the gallery and shows a preview in place of a
 * placeholder. onCreate chooses permission sets by Android version. A granted request 100 opens
 * the camera, and a granted request 200 opens the gallery picker. Their results come back to
 * onActivityResult as codes 300 and 400. The camera writes into a MediaStore entry whose Uri is
 * kept in imageUri, which is saved and restored across recreation so the capture can still be
 * shown.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatActivity;
import layouts.AddMenuBinding;
import prefs.PreferenceStore;

public class AddMenuActivity extends AppCompatActivity {

    public static final int ZERO;

    public String[] cameraPermissions;
    public String[] storagePermissions;

    /**
     * Set by openCamera before a capture or by a gallery result; null until then.
     */
    public Uri imageUri = null;
    public PreferenceStore sessionManager;
    public AddMenuBinding binding;

    static {
        ZERO = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the Uri saved in onSaveInstanceState, so a capture that finishes after the
        // activity was recreated still finds where the photo was written.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        binding = AddMenuBinding.inflate(getLayoutInflater());
        setContentView((CoordinatorLayout) binding.root);
        sessionManager = new PreferenceStore(this);

        // Inisiasi array permintaan izin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, image reads use READ_MEDIA_IMAGES; earlier versions use the
            // external storage permissions instead.
            cameraPermissions = new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"};
            storagePermissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else {
            cameraPermissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }

        // Setup Actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Tambah Kategori");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((CardView) binding.cameraCard).setOnClickListener(new FormClickListener(0, this));
        ((CardView) binding.saveCard).setOnClickListener(new FormClickListener(1, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 400) {
                // A gallery pick returns its content Uri in the result intent, and that Uri
                // replaces any earlier one.
                imageUri = data.getData();
                ((ImageView)binding.previewImage).setImageURI(imageUri);
                ((ImageView)binding.previewImage).setVisibility(View.VISIBLE);
                ((LinearLayout)binding.placeholderLayout).setVisibility(View.GONE);
            }
            // The camera result does not carry the image, so the preview reads the imageUri
            // prepared in openCamera.
            if (requestCode == 300) {
                ((ImageView)binding.previewImage).setImageURI(imageUri);
                ((ImageView)binding.previewImage).setVisibility(View.VISIBLE);
                ((LinearLayout)binding.placeholderLayout).setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param requestCode  rekues kode
     * @param permissions  izin
     * @param grantResults hasil dari grant
     *                     <p>
     *                     Mengatur izin
     */

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Akan di panggil ketika action meminta izin
            case 100: {
                // Periksa apakah semua izin di setujui
                if (grantResults.length > 0) {
                    // The first result is the camera grant and the second is the version's storage
                    // permission; a third entry is never checked. With a single result the storage
                    // check passes, so {GRANTED} alone opens the camera, while an empty array does
                    // nothing.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storageAccepted = grantResults.length <= 1 || grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && storageAccepted) {
                        openCamera();
                    } else {
                        Toast.makeText(this, "Aplikasi ini memerlukan izin kamera", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 200:
                if (grantResults.length > 0) {
                    // Only the first grant is checked, so on older versions a denied read
                    // permission in the second slot still lets the picker open.
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storageAccepted) {
                        Intent intentGallery = new Intent(Intent.ACTION_PICK);
                        intentGallery.setType("image/*");
                        // The pick comes back under code 400, which onActivityResult handles.
                        startActivityForResult(intentGallery, 400);
                    } else {
                        Toast.makeText(this, "Aplikasi ini memerlukan izin penyimpanan", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, the Uri from openCamera would be lost if
        // the activity were recreated while the camera is open.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Routes the up button through the back dispatcher so it acts like a back press.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Membuka Kamera
     */
    public final void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Temp Pict");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Temp Description");
        // An empty image entry is created first so the camera has a target, and its Uri is stored
        // before launch so onActivityResult can display it.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 300);
    }
}
