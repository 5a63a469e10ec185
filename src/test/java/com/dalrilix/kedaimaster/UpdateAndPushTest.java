/*
 * Drives the app under Robolectric through the update check, the APK download and install, and the
 * push path, asserting on shadows of the platform services as well as on what the screen shows.
 * Each test gets a fresh AppRunner whose backend fields are set before the app reads them and
 * whose request log is used to count version checks. The update tests reach the login screen
 * first, then find the update dialog by unwrapping each shown dialog's context to its activity.
 * The push test builds a RemoteMessage from a raw data bundle and reads back what the service
 * posted.
 */
package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.services.MyFirebaseMessagingService;
import com.dalrilix.kedaimaster.utils.UpdateManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

/** J10 update check, download and install; J44 push notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPushTest {
    /**
     * A new runner per test, created in setUp and stopped in tearDown; tests set
     * app.backend.version before the app's version check reads it.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception { app = new AppRunner(); }

    @After
    public void tearDown() { app.stop(); }

    /** J10: a newer version's note shows; "update" downloads its APK; the finished download leads to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Set before launch, so the first version check at start-up already sees 10203.
        app.backend.version = JsonParser.parseString("{latestVersion:'10203',note:'Struk lebih rapi',changelog:'',mandatory:false}").getAsJsonObject();
        Activity login = toLogin();
        // The dialog appears after an asynchronous version fetch, so the test polls for up to 10 s
        // instead of asserting at once.
        assertTrue(AppRunner.waitFor(() -> dialogOn(login) != null, 10000));
        assertEquals("Struk lebih rapi", ((TextView) dialogOn(login).findViewById(android.R.id.message)).getText().toString());
        tapPositive(dialogOn(login));

        DownloadManager downloads = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping the positive button must have queued exactly one request with the download
        // manager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // lastShownTime is read as the download id; the same id is broadcast below as
        // EXTRA_DOWNLOAD_ID to report completion.
        long id = UpdateManager.lastShownTime;
        // The version appears twice in the URL, as a folder and in the file name: 10203 gives
        // /10203/app-build-v10203.apk.
        assertEquals("https://download.app.example/10203/app-build-v10203.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // The host's part: the download manager writes the file and reports it done; installs from the app are allowed.
        Files.write(UpdateManager.getUpdateFile(login).toPath(), "APK".getBytes());
        shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(true);
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Robolectric hands the receiver a non-activity context, so the app goes to the installer without its prompt.
        assertTrue(AppRunner.waitFor(() -> login.getSharedPreferences("com.dalrilix.kedaimaster", 0).getBoolean("apk_downloaded", false), 2000));
        // Read off the application, since the receiver started the installer from a non-activity
        // context.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is handed a content URI under the provider authority, not a file path.
        assertEquals("content://com.dalrilix.kedaimasterdemov2.dev.provider/downloads/kedaimaster_update.apk", install.getData().toString());
    }

    /** J10 rule: the manifest's 10000 (last, an installed 10203) against the stand-in's latestVersion (MMmmpp digits). */
    @Test
    public void onlyANewerVersionOffersTheUpdate() throws Exception {
        Activity login = toLogin();
        // Start-up issues version checks on its own; waiting for at least two, plus a further
        // second, lets them settle before the loop counts its own requests.
        assertTrue(AppRunner.waitFor(() -> versionChecks() >= 2, 10000));
        AppRunner.waitFor(() -> false, 1000);
        assertNull(dialogOn(login));
        // Each case is latestVersion, the expected dialog message or null for none, and optionally
        // an installed versionCode; against the installed 10000, 10001 and 10100 give a dialog,
        // while 9999, the non-digit 1.0.1 and 10203 against an installed 10203 give none.
        String[][] cases = {{"9999", null}, {"10001", "patch"}, {"10100", "minor"}, {"1.0.1", null}, {"10203", null, "10203"}};
        for (String[] c : cases) {
            // The versionCode is changed through the package manager's shadow and not reset, so
            // any case after this one would compare against the new code.
            if (c.length > 2) shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).versionCode = Integer.parseInt(c[2]);
            app.backend.version = JsonParser.parseString("{latestVersion:'" + c[0] + "',note:'" + c[1] + "'}").getAsJsonObject();
            long checks = versionChecks();
            // A fresh UpdateManager per case starts one fetch; waiting for the request count to
            // pass its earlier value proves the check reached the backend before dialogs are
            // inspected.
            new UpdateManager(login).fetchVersionInfo();
            assertTrue(AppRunner.waitFor(() -> versionChecks() > checks, 5000));
            // Where no dialog is expected, the wait only gives a wrong one a second to appear; its
            // result is not asserted, and the assertEquals below decides.
            AppRunner.waitFor(() -> dialogOn(login) != null, c[1] == null ? 1000 : 5000);
            AlertDialog shown = dialogOn(login);
            // c[0] labels a failure with the version under test; a shown dialog is compared by its
            // message, the note.
            assertEquals(c[0], c[1], shown == null ? null : ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
            // Dismissed so that dialogOn in the next case does not find this one still showing.
            if (shown != null) shown.dismiss();
        }
    }

    private long versionChecks() {
        // Counts only exact matches of this log entry, so other paths or methods are left out.
        return app.backend.requests.stream().filter("GET /version.json"::equals).count();
    }

    /** J44: a push with a title and body is posted on the order channel. */
    @Test
    public void pushIsPostedOnOrderChannel() {
        Bundle data = new Bundle();
        // gcm.n.e set to 1 marks the bundle as a notification message, so its gcm.notification
        // title and body keys are read as the notification.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.notification.title", "Pesanan baru");
        data.putString("gcm.notification.body", "Meja 4: 2 Kopi Susu");
        // The service is created through its lifecycle and onMessageReceived is called directly,
        // with no Firebase connection involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("order_channel_v2", notification.getChannelId());
        assertEquals("Pesanan baru", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Meja 4: 2 Kopi Susu", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel's sound URI must end in the raw resource id of new_order.
        assertTrue(manager.getNotificationChannel("order_channel_v2").getSound().toString().endsWith("/" + R.raw.new_order));
    }

    private Activity toLogin() throws Exception {
        app.launch(new Intent(Intent.ACTION_MAIN));
        // Whatever activity the launch reaches first within 10 s must be LoginActivity.
        Activity login = app.next(10000);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static void tapPositive(AlertDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 3 s for the dialog to close; the outcome is not asserted here.
        AppRunner.waitFor(() -> !dialog.isShowing(), 3000);
    }

    /** The update dialog showing on the given activity, or null. */
    private static AlertDialog dialogOn(Activity activity) {
        // Dialog contexts are often wrappers around the activity, so each context is unwrapped
        // through getBaseContext until an Activity or a non-wrapper is reached, then compared by
        // identity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            // Only a showing dialog counts; the first match is returned, cast to AlertDialog.
            if (context == activity && dialog.isShowing()) return (AlertDialog) dialog;
        }
        return null;
    }
}
