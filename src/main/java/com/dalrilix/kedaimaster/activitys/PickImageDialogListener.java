/*
 * Acts on the choice made in an image-source dialog for the edit-menu screen (any kind but 0) or
 * the add-menu screen (kind 0). Index 0 means camera, which needs the camera permission plus read
 * access to images. Index 1 means gallery, which needs an image permission that depends on the
 * Android version. Index 2 closes the dialog. When a permission is missing, the listener asks for
 * it and returns without opening the camera or gallery. When all are granted, it starts the
 * screen's own camera method or an ACTION_PICK intent for images.
 */
package com.dalrilix.kedaimaster.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PickImageDialogListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    /**
     * 0 casts the activity to AddMenuActivity; any other value casts it to EditMenuActivity, so
     * kind and activity type must agree.
     */
    public final int kind;

    public PickImageDialogListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default:
                EditMenuActivity editMenuActivity = (EditMenuActivity) this.activity;
                // Three separate ifs rather than else-if; which takes one value per tap, so at
                // most one branch runs.
                if (which == 0) {
                    // Camera selected
                    int cameraPermission = ContextCompat.checkSelfPermission(editMenuActivity, Manifest.permission.CAMERA);
                    boolean havePermissionCamera = cameraPermission == PackageManager.PERMISSION_GRANTED;
                    
                    boolean havePermissionRead;
                    // Android 13 (TIRAMISU, API 33) replaced the broad storage read permission
                    // with READ_MEDIA_IMAGES, so the check depends on the runtime version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+
                        int readPermission = ContextCompat.checkSelfPermission(editMenuActivity, 
                            Manifest.permission.READ_MEDIA_IMAGES);
                        havePermissionRead = readPermission == PackageManager.PERMISSION_GRANTED;
                    } else {
                        // Below Android 13 - use READ_EXTERNAL_STORAGE
                        int readPermission = ContextCompat.checkSelfPermission(editMenuActivity, 
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                        havePermissionRead = readPermission == PackageManager.PERMISSION_GRANTED;
                    }
                    
                    // Both permissions must be held; one missing triggers a request for the
                    // activity's whole permissions array, with request code 100 in the permission
                    // result.
                    if (!havePermissionCamera || !havePermissionRead) {
                        // Request permissions
                        ActivityCompat.requestPermissions(editMenuActivity, editMenuActivity.permissions, 100);
                    } else {
                        // Permission granted
                        editMenuActivity.captureImage();
                    }
                }
                if (which == 1) {
                    // Gallery selected
                    boolean havePermissionWrite;
                    // On Android 13+ the gallery needs READ_MEDIA_IMAGES; below that this checks
                    // WRITE_EXTERNAL_STORAGE, not read.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+
                        int writePermission = ContextCompat.checkSelfPermission(editMenuActivity, 
                            Manifest.permission.READ_MEDIA_IMAGES);
                        havePermissionWrite = writePermission == PackageManager.PERMISSION_GRANTED;
                    } else {
                        // Below Android 13 - use WRITE_EXTERNAL_STORAGE
                        int writePermission = ContextCompat.checkSelfPermission(editMenuActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        havePermissionWrite = writePermission == PackageManager.PERMISSION_GRANTED;
                    }
                    
                    // A refusal here requests the storage permission array with code 200; the
                    // picker is not opened on this tap.
                    if (!havePermissionWrite) {
                        // Request permissions
                        ActivityCompat.requestPermissions(editMenuActivity, editMenuActivity.storagePermissions, 200);
                    } else {
                        // Permission granted
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.setType("image/*");
                        // The picked image comes back through the activity's onActivityResult with
                        // request code 400.
                        editMenuActivity.startActivityForResult(galleryIntent, 400);
                    }
                }
                // Cancel closes the dialog explicitly; the other choices rely on the list dialog
                // closing itself after a tap.
                if (which == 2) {
                    // Cancelled
                    dialog.dismiss();
                }
                break;
            case 0:
                AddMenuActivity addMenuActivity = (AddMenuActivity) this.activity;
                if (which == 0) {
                    // Camera selected
                    int permissionCamera = ContextCompat.checkSelfPermission(addMenuActivity, Manifest.permission.CAMERA);
                    boolean havePermissionCamera = permissionCamera == PackageManager.PERMISSION_GRANTED;
                    
                    boolean havePermissionRead;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+
                        int permissionRead = ContextCompat.checkSelfPermission(addMenuActivity, 
                            Manifest.permission.READ_MEDIA_IMAGES);
                        havePermissionRead = permissionRead == PackageManager.PERMISSION_GRANTED;
                    } else {
                        // Below Android 13 - use READ_EXTERNAL_STORAGE
                        int permissionRead = ContextCompat.checkSelfPermission(addMenuActivity, 
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                        havePermissionRead = permissionRead == PackageManager.PERMISSION_GRANTED;
                    }
                    
                    // Same rule as the edit branch, but the array requested is cameraPermissions
                    // and the camera starts through openCamera.
                    if (!havePermissionCamera || !havePermissionRead) {
                        // Request permissions
                        ActivityCompat.requestPermissions(addMenuActivity, addMenuActivity.cameraPermissions, 100);
                    } else {
                        // Permission granted
                        addMenuActivity.openCamera();
                    }
                }
                if (which == 1) {
                    // Gallery selected
                    boolean havePermissionWrite;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+
                        int writePermission = ContextCompat.checkSelfPermission(addMenuActivity, 
                            Manifest.permission.READ_MEDIA_IMAGES);
                        havePermissionWrite = writePermission == PackageManager.PERMISSION_GRANTED;
                    } else {
                        // Below Android 13. Use WRITE_EXTERNAL_STORAGE
                        int writePermission = ContextCompat.checkSelfPermission(addMenuActivity, 
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        havePermissionWrite = writePermission == PackageManager.PERMISSION_GRANTED;
                    }
                    
                    if (!havePermissionWrite) {
                        // Request permissions
                        ActivityCompat.requestPermissions(addMenuActivity, addMenuActivity.storagePermissions, 200);
                    } else {
                        // Permission granted
                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                        pickIntent.setType("image/*");
                        // Uses the same code 400 as the edit branch, each delivered to its own
                        // activity.
                        addMenuActivity.startActivityForResult(pickIntent, 400);
                    }
                }
                if (which == 2) {
                    // Cancelled
                    dialog.dismiss();
                }
                break;
        }
    }
}
