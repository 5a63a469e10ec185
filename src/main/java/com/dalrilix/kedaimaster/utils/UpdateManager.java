/*
 * Checks a remote version file, offers the update in a dialog, and installs a downloaded APK
 * through the system installer. checkForUpdates throttles checks using the static lastCheckTime
 * and the stored "update_available" flag. fetchVersionInfo first clears stale update state, then
 * queues a Volley request whose response compares version codes and may call showUpdateDialog,
 * whose update button hands the download URL to ActionClickListener. Installing needs the APK at
 * getUpdateFile's path and, on Android 8 and later, permission to install packages. State is kept
 * in the package-named preferences under "update_available", "apk_downloaded" and
 * "last_installed_version_code".
 */
package com.dalrilix.kedaimaster.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONObject;

import app.network.ClientHolder;

import com.dalrilix.kedaimaster.activitys.DialogDismissClickListener;
import com.dalrilix.kedaimaster.adapters.ActionClickListener;
import com.dalrilix.kedaimaster.fragments.AppUpdateReceiver;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class UpdateManager {

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public AppUpdateReceiver fragment;
    public final Activity activity;

    public static final int NO_FLAGS = 0;
    /**
     * Ten minutes; checkForUpdates skips a fetch inside this window only when an update was
     * already found.
     */
    public static final long UPDATE_CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Being static, this lasts for the process and is shared by all callers. It starts at 0, so
     * the first check always runs.
     */
    public static long lastCheckTime = 0;
    public static long lastShownTime = -1;

    public static void checkForUpdates(AppCompatActivity activity) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        boolean updateAlreadyFound = prefs.getBoolean("update_available", false);
        long currentTime = System.currentTimeMillis();

        // Skip jika update sudah ketemu dan baru saja dicek
        if (updateAlreadyFound && (currentTime - lastCheckTime < UPDATE_CHECK_INTERVAL_MS)) {
            return;
        }

        lastCheckTime = currentTime;
        new UpdateManager(activity).fetchVersionInfo();
    }

    public static File getUpdateFile(Context context) {
        // Fixed file name in the app's external Downloads folder, so every method here reads,
        // checks and deletes the same file.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kedaimaster_update.apk");
    }

    public static void installDownloadedApk(Context context) {
        File file = getUpdateFile(context);
        // Nothing happens when no APK has been downloaded.
        if (!file.exists()) {
            file.getAbsolutePath();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the app needs permission to install packages. Without it, the user is
            // sent to this package's settings page and the install is not started, so it must be
            // triggered again afterwards.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Toast.makeText(context, "Izinkan penginstalan aplikasi dari sumber ini untuk melanjutkan update", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // getUriForFile throws unless a FileProvider with this authority is configured. The
        // content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the installer read the file.
        Uri uri = FileProvider.getUriForFile(context, "com.dalrilix.kedaimasterdemov2.dev.provider", file);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

    // Cek apakah APK update sudah siap diinstall
    public static boolean isUpdateReady(Context context) {
        if (context == null) return false;

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        boolean flag = prefs.getBoolean("update_available", false);

        // Without the stored flag, any leftover APK is deleted, so a stale file is never reported
        // as ready.
        if (!flag) {
            // APK lama dihapus
            File apk = getUpdateFile(context);
            if (apk.exists()) {
                apk.delete();
            }
            return false;
        }

        File apk = getUpdateFile(context);
        // Even with the flag set, a missing or zero-length file counts as not ready.
        return apk.exists() && apk.length() > 0;
    }

    public static void promptInstall(Context context) {
        // A non-Activity context cannot host a dialog, so installation starts directly.
        if (!(context instanceof Activity)) {
            installDownloadedApk(context);
            return;
        }
        Activity activity = (Activity) context;
        // Skips the dialog when the activity is finishing or destroyed, since its window can no
        // longer show one.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle("Update Siap Diinstall");
        builder.setMessage("Versi terbaru KedaiMaster sudah selesai diunduh. Install sekarang?");
        builder.setPositiveButton("Install Sekarang", new InstallClickListener(context));
        builder.setNegativeButton("Nanti Saja",
                new DialogDismissClickListener(2));
        builder.setCancelable(true);
        builder.show();
    }

    // Fungsi reset update SETELAH sukses upgrade
    public static void clearUpdateStateAfterUpgrade(Context context) {
        if (context == null) return;
        try {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
            int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            int lastSavedVersion = prefs.getInt("last_installed_version_code", 0);

            // Runs only when the installed versionCode exceeds the stored one, for example
            // installed 10300 against stored 10203. The first run ever finds 0 stored, so it
            // clears the flags and records the code then too. Later calls do nothing until the
            // next upgrade.
            if (currentVersionCode > lastSavedVersion) {
                prefs.edit().putBoolean("update_available", false).apply();
                prefs.edit().putBoolean("apk_downloaded", false).apply();
                SharedPreferences.Editor editVer = prefs.edit();
                editVer.putInt("last_installed_version_code", currentVersionCode);
                editVer.apply();
                File updateFile = getUpdateFile(context);
                if (updateFile.exists()) updateFile.delete();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void fetchVersionInfo() {
        // Clearing first means update flags saved by an older build do not survive an upgrade into
        // this check.
        clearUpdateStateAfterUpgrade(this.activity);
        // Method 0 is a GET with no body. Errors are ignored, so a failed check shows nothing.
        ClientHolder.getInstance(activity).getVolleyQueue().add(new JsonObjectRequest(0, "https://download.app.example/version.json", (JSONObject) null,
                response -> {
                    String latestVersion = response.optString("latestVersion");
                    String note = response.optString("note");
                    String changelog = response.optString("changelog");
                    boolean mandatory = response.optBoolean("mandatory", false);
                    // The APK URL is built from latestVersion alone, following a fixed path
                    // pattern.
                    String downloadUrl = "https://download.app.example/" + latestVersion + "/app-build-v" + latestVersion + ".apk";
                    try {
                        int currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), NO_FLAGS).versionCode;
                        if (currentVersion == -1) return;
                        // Version codes pack three parts as MMmmpp, so 10203 splits into major 1,
                        // minor 2 and patch 3. The server value gets the same split.
                        int localMajor = currentVersion / 10000;
                        int localMinor = (currentVersion % 10000) / 100;
                        int localPatch = currentVersion % 100;
                        String latestString = latestVersion.trim();
                        // Only an all-digit latestVersion is compared; a missing field gives ""
                        // from optString and stops here.
                        if (latestString == null || !latestString.matches("\\d+")) return;
                        int convertedLatest = Integer.parseInt(latestString);
                        int latestMajor = convertedLatest / 10000;
                        int latestMinor = (convertedLatest % 10000) / 100;
                        int latestPatch = convertedLatest % 100;
                        boolean isNewer = false;
                        // Parts are compared major first, then minor, then patch, so 10300 beats
                        // 10299. An equal or older server version shows nothing.
                        if (latestMajor > localMajor) isNewer = true;
                        else if (latestMajor == localMajor && latestMinor > localMinor) isNewer = true;
                        else if (latestMajor == localMajor && latestMinor == localMinor && latestPatch > localPatch) isNewer = true;
                        if (isNewer) showUpdateDialog(downloadUrl, note, changelog, mandatory);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                },
                error -> {
                    // Abaikan error
                }));
    }

    public final void showUpdateDialog(String downloadUrl, String note, String changelog, boolean mandatory) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The changelog is added after a blank line only when non-empty, and optString gives ""
        // when it is absent.
        String message = !changelog.isEmpty() ? note + "\n\n" + changelog : note;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle("Update Tersedia");
        builder.setMessage(message);
        // A mandatory update cannot be dismissed by back or an outside tap, and it gets no "Nanti"
        // button, leaving only the update action.
        builder.setCancelable(!mandatory);
        builder.setPositiveButton("Update Sekarang",
                new ActionClickListener(this, downloadUrl, 3));
        if (!mandatory) {
            builder.setNegativeButton("Nanti",
                    new DialogDismissClickListener(3));
        }
        builder.show();
    }
}
