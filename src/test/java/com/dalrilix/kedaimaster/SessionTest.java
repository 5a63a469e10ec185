package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.activitys.EditProfileActivity;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.SelectStoreActivity;
import com.dalrilix.kedaimaster.fragments.AccountFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import me.ibrahimsn.lib.SmoothBottomBar;

/** Session jobs J1-J5, J8, J9: start, SSO link, login, token refresh, store choice, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** J1: a stored session is refreshed at the next start and opens the main screen, or the store list when none is chosen. */
    @Test
    public void storedSessionOpensTheNextScreen() throws Exception {
        assertTrue(logIn("kasir@kedai.test", "kasir123") instanceof MainActivity);
        app.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(app.next(10000) instanceof MainActivity);
        assertTrue(app.backend.requests.contains("POST /refreshToken"));
        prefs().edit().remove("selected_store_id").commit();
        app.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(app.next(10000) instanceof SelectStoreActivity);
    }

    /** J1 offline: the stored token is judged by its expiry; an expired one ends the session. */
    @Test
    public void offlineStartWithAnExpiredTokenShowsTheLoginForm() throws Exception {
        assertTrue(logIn("kasir@kedai.test", "kasir123") instanceof MainActivity);
        AppRunner.setOnline(false);
        // The stored token's exp has passed (the app reads only the claims offline).
        String claims = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"exp\":1,\"userId\":\"u-cashier\"}".getBytes(StandardCharsets.UTF_8));
        prefs().edit().putString("accessToken", "e30." + claims + ".x").commit();
        app.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(app.next(10000) instanceof LoginActivity);
        assertFalse(prefs().contains("accessToken"));
    }

    /** J2: an SSO link for another account asks "Ganti Akun?", then saves that account's session. */
    @Test
    public void ssoLinkSwitchesTheAccount() throws Exception {
        JsonObject owner = authenticate("owner@kedai.test", "owner123");
        assertTrue(logIn("kasir@kedai.test", "kasir123") instanceof MainActivity);
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kedaimaster://auth/sso?token=" + owner.get("accessToken").getAsString()
                + "&refreshToken=" + owner.get("refreshToken").getAsString())));
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 8000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("owner@kedai.test"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.next(10000) instanceof SelectStoreActivity);
        assertEquals("u-owner", prefs().getString("id", null));
        assertTrue(prefs().getBoolean("isLoggedIn", false));
    }

    /** J2: an SSO link without a refresh token is kept only while the server accepts its token. */
    @Test
    public void ssoLinkWithoutRefreshTokenIsCheckedByTheServer() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kedaimaster://auth/sso?token="
                + authenticate("owner@kedai.test", "owner123").get("accessToken").getAsString()));
        app.launch(link);
        Activity stores = app.next(10000);
        assertTrue(AppRunner.waitFor(() -> AppRunner.screen(stores).contains("Kedai Kopi Senja"), 10000));
        assertEquals("u-owner", prefs().getString("id", null));
        app.backend.users.remove("u-owner");
        app.launch(link);
        assertTrue(app.next(10000) instanceof LoginActivity);
        assertFalse(prefs().getBoolean("isLoggedIn", false));
        assertFalse(prefs().contains("id"));
    }

    /** J3: a cashier's login saves the session and opens the main screen of the store in the token. */
    @Test
    public void cashierLogsInToTheMainScreen() throws Exception {
        assertTrue(logIn("kasir@kedai.test", "kasir123") instanceof MainActivity);
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        assertEquals("u-cashier", prefs().getString("id", null));
        assertEquals("s-1", prefs().getString("selected_store_id", null));
    }

    /** J3: a wrong password shows "Username atau password salah"; an empty field is refused before any request. */
    @Test
    public void rejectedLoginsStayOnTheForm() throws Exception {
        app.launch(new Intent(Intent.ACTION_MAIN));
        LoginActivity login = (LoginActivity) app.next(10000);
        app.logIn("kasir@kedai.test", "salah123");
        assertTrue(AppRunner.waitFor(() -> "Username atau password salah".equals(toastText()), 10000));
        assertFalse(prefs().getBoolean("isLoggedIn", false));
        int sent = app.backend.requests.size();
        app.logIn("kasir@kedai.test", "");
        assertEquals("Password tidak boleh kosong", String.valueOf(((EditText) login.binding.editInput).getError()));
        AppRunner.waitFor(() -> false, 1000);
        assertEquals(sent, app.backend.requests.size());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** J4: a call with an expired access token gets a new one through POST /refreshToken and is sent again. */
    @Test
    public void expiredTokenIsRefreshedAndTheCallResent() throws Exception {
        Activity stores = ownerWithExpiredToken(null);
        assertTrue(AppRunner.waitFor(() -> AppRunner.screen(stores).contains("Kedai Kopi Senja"), 10000));
        // Volley itself retries the 401 once (retry policy 1) before the app's refresh and resend.
        String calls = app.backend.requests.stream().filter(r -> r.contains("stores") || r.contains("refresh")).collect(Collectors.joining(","));
        assertTrue(calls, calls.matches("(GET /api/v1/stores,)+POST /refreshToken,GET /api/v1/stores"));
    }

    /** J4: when the refresh is refused too, the session ends and the login form shows. */
    @Test
    public void refusedRefreshLogsOut() throws Exception {
        ownerWithExpiredToken("revoked");
        assertTrue(app.next(10000) instanceof LoginActivity);
        assertFalse(prefs().getBoolean("isLoggedIn", true));
    }

    /** J5: the owner picks a store from the list; it is saved and the main screen opens. */
    @Test
    public void pickedStoreIsSavedAndTheMainScreenOpens() throws Exception {
        SelectStoreActivity select = (SelectStoreActivity) logIn("owner@kedai.test", "owner123");
        RecyclerView list = (RecyclerView) select.binding.storeList;
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() > 0, 10000));
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertTrue(app.next(5000) instanceof MainActivity);
        assertEquals("s-1", prefs().getString("selected_store_id", null));
        assertEquals("Kedai Kopi Senja", prefs().getString("selected_store_name", null));
    }

    /** J8: the password changed on the profile screen is the one the server accepts afterwards. */
    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        AccountFragment account = openAccount();
        ((View) account.binding.layoutSettings).performClick();
        EditProfileActivity edit = (EditProfileActivity) app.next(5000);
        ((EditText) edit.binding.newPasswordInput).setText("rahasia1");
        ((EditText) edit.binding.confirmPasswordInput).setText("rahasia1");
        ((View) edit.binding.saveButton).performClick();
        assertTrue(AppRunner.waitFor(() -> "Password berhasil diubah".equals(toastText()), 10000));
        assertNotNull(authenticate("kasir@kedai.test", "rahasia1"));
    }

    /** J9: logging out with nothing pending clears the session and shows the login form. */
    @Test
    public void logoutClearsTheSession() throws Exception {
        AccountFragment account = openAccount();
        ((View) account.binding.buttonLogout).performClick();
        assertTrue(app.next(10000) instanceof LoginActivity);
        assertFalse(prefs().contains("accessToken"));
        assertFalse(prefs().getBoolean("isLoggedIn", false));
    }

    /** J9: with an offline operation still queued, logout asks to sync first and keeps the session. */
    @Test
    public void logoutWithPendingOperationsAsksToSync() throws Exception {
        AccountFragment account = openAccount();
        ApiClient.getInstance(account.requireContext()).enqueueWithSession("t-1", "SET_PAID_ONLY", "{}");
        ((View) account.binding.buttonLogout).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Masih ada transaksi offline"));
        assertTrue(prefs().getBoolean("isLoggedIn", false));
    }

    /**
     * Logs the owner in with a 2-second access token (optionally replacing the stored refresh token) and opens the
     * store list once that token has expired.
     */
    private Activity ownerWithExpiredToken(String refreshToken) throws Exception {
        app.backend.accessTokenSeconds = 2;
        app.launch(new Intent(Intent.ACTION_MAIN));
        app.next(10000);
        app.logIn("owner@kedai.test", "owner123");
        assertTrue(AppRunner.waitFor(() -> shadowOf(app.current).peekNextStartedActivity() != null, 10000));
        if (refreshToken != null) prefs().edit().putString("refreshToken", refreshToken).commit();
        Thread.sleep(2500);
        app.backend.accessTokenSeconds = 3600;
        return app.next(1000);
    }

    private Activity logIn(String email, String password) throws Exception {
        app.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(app.next(10000) instanceof LoginActivity);
        app.logIn(email, password);
        return app.next(15000);
    }

    /** Logs the cashier in and taps the profile tab of the bottom bar. */
    private AccountFragment openAccount() throws Exception {
        MainActivity main = (MainActivity) logIn("kasir@kedai.test", "kasir123");
        ((SmoothBottomBar) main.binding.primaryView).getChildAt(3).performClick();
        assertTrue(AppRunner.waitFor(() -> main.profileFragment.isVisible(), 5000));
        return (AccountFragment) main.profileFragment;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.dalrilix.kedaimaster", 0);
    }

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    /** Logs in on the stand-in directly (as another device would); null when refused. */
    private static JsonObject authenticate(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.store.example/authenticate").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) return null;
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
