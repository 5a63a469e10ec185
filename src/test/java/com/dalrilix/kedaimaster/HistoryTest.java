package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrilix.kedaimaster.activitys.HistoryTransactionActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.RangeDateSelector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;
import java.util.UUID;

import prefs.PreferenceStore;

/** Online orders, confirming and cancelling them, the history tab with its totals, detail and discard (J16-J18, J20-J22, J24). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every row of the lists
public class HistoryTest {
    private AppRunner app;
    private MainActivity main;
    private String user = "kasir";

    @Before
    public void setUp() throws Exception { app = new AppRunner(); }

    @After
    public void tearDown() {
        app.stop();
        TimeZone.setDefault(null);
    }

    /** J16: an unpaid online order is listed; a new one arrives by the feed with its alarm and toast. */
    @Test
    public void onlineOrdersAreListedAndNewOnesArriveWithAnAlarm() throws Exception {
        order("Budi", "CASH", "unknown", false, 1);
        TransactionHistoryFragment cart = openCart();
        assertTrue(shows("Budi"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        order("Sari", "CASH", "unknown", false, 1);
        assertTrue(shows("Sari"));
        assertTrue(toasted("🛒 Ada pesanan online baru dari Sari!"));
        // The alarm gets its sound; playing it needs --add-opens java.base/java.io (AssetFileDescriptor.close).
        assertNotEquals(ShadowMediaPlayer.State.IDLE, shadowOf(cart.mediaPlayer).getState());
    }

    /** J17: KONFIRMASI marks the online order paid on the backend and shows its receipt. */
    @Test
    public void confirmingAnOnlineOrderMarksItPaid() throws Exception {
        JsonObject order = order("Budi", "CASH", "unknown", false, 1);
        openCart();
        assertTrue(shows("Budi"));
        tap("Budi");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppRunner.waitFor(() -> order.get("paid").getAsBoolean(), 10000));
        // The receipt follows; the store has no logo, so none is shown.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivStoreLogo) != null, 5000));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ivStoreLogo).getVisibility());
    }

    /** J18: BATALKAN PESANAN cancels the online order on the backend. */
    @Test
    public void cancellingAnOnlineOrderCancelsIt() throws Exception {
        JsonObject order = order("Budi", "CASH", "unknown", false, 1);
        openCart();
        assertTrue(shows("Budi"));
        tap("Budi");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_order).performClick();
        assertTrue(AppRunner.waitFor(() -> order.get("canceled").getAsBoolean(), 10000));
    }

    /** J20: today's history lists paid and cancelled sales with cash/cashless totals; a custom range narrows it. */
    @Test
    public void historyListsTodayWithTotalsAndACustomRangeNarrowsIt() throws Exception {
        order("Ani", "CASH", "kasir", true, 1);
        order("Cici", "CASHLESS", "kasir", true, 2);
        order("Dedi", "CASH", "kasir", true, 3).addProperty("canceled", true);
        ZonedDateTime old = ZonedDateTime.now(ZoneId.of("Asia/Jakarta")).minusDays(3);
        order("Lama", "CASH", "kasir", true, 4).addProperty("createdOn",
                old.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        TransactionHistoryFragment cart = openCart();
        cart.binding.titleText.performClick();
        View list = cart.binding.recyclerSecondary;
        assertTrue(shows(list, "Rp 19.800") && shows(list, "Rp 39.600") && shows(list, "Rp 59.400") && !shows(list, "Rp 79.200"));
        assertTrue(shows(list, "PEMBATALAN DITERIMA"));
        assertEquals("Rp 19.800", cart.binding.labelPrimary.getText().toString());
        assertEquals("Rp 39.600", cart.binding.labelTertiary.getText().toString());

        cart.binding.spinnerFilter.setSelection(5);
        AppRunner.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DATE_RANGE_PICKER") != null, 5000);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) main.getSupportFragmentManager().findFragmentByTag("DATE_RANGE_PICKER");
        long day = old.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        ((RangeDateSelector) picker.requireArguments().getParcelable("DATE_SELECTOR_KEY")).setSelection(new androidx.core.util.Pair<>(day, day));
        picker.requireView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        assertTrue(shows(list, "Rp 79.200") && !shows(list, "Rp 19.800"));
    }

    /** J21: without the cancel_transaction permission the detail only asks the backend to cancel. */
    @Test
    public void detailRequestsCancelWithoutThePermission() throws Exception {
        JsonObject sale = order("Ani", "CASH", "kasir", true, 1);
        Button button = openDetail("Rp 19.800");
        assertEquals("REQUEST BATAL", button.getText().toString());
        button.performClick();
        assertTrue(AppRunner.waitFor(() -> sale.get("requestCancel").getAsBoolean(), 10000));
        assertFalse(sale.get("canceled").getAsBoolean());
    }

    /** J21: the owner's token holds cancel_transaction, so the detail cancels on the backend and puts the items back for the cart. */
    @Test
    public void ownerDetailCancelsAndRestoresTheItems() throws Exception {
        user = "owner";
        JsonObject sale = order("Ani", "CASH", "kasir", true, 1);
        Button button = openDetail("Rp 19.800");
        assertEquals("BATALKAN PESANAN", button.getText().toString());
        button.performClick();
        assertTrue(AppRunner.waitFor(() -> sale.get("canceled").getAsBoolean(), 10000));
        assertTrue(AppRunner.waitFor(() -> String.valueOf(new PreferenceStore(main).getString("restored_cart")).contains("Kopi Susu"), 5000));
    }

    /** J22: a local sale still waiting in the offline queue is discarded from its detail. */
    @Test
    public void aQueuedLocalSaleCanBeDiscarded() throws Exception {
        TransactionHistoryFragment cart = openCart();
        AppRunner.setOnline(false);
        // What OrdersActivity.createOfflineOrder queues for a cash sale made offline.
        ApiClient.getInstance(main).enqueueWithSession(UUID.randomUUID().toString(), "CREATE_AND_PAY",
                "{\"orderRequest\":{\"paymentType\":\"CASH\",\"items\":[]},\"markPaid\":true,\"clientRef\":\"OFF-1A2B3C4D\",\"offlineTotal\":27000}");
        cart.binding.titleText.performClick();
        View list = cart.binding.recyclerSecondary;
        assertTrue(shows(list, "Rp 27.000"));
        AppRunner.tap(list, "Rp 27.000");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> toasted("Transaksi lokal dibatalkan"), 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(list, "Rp 27.000") == null, 8000));
    }

    /** J24: tapping the order notification opens "Riwayat Pesanan" with today's sales. */
    @Test
    public void theOrderNotificationOpensTodaysOrderHistory() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta")); // the cashier's phone is in Indonesia
        AppRunner.encodeUrlSpacesAsAndroidDoes(); // the screen's URL holds "yyyy-MM-dd HH:mm:ss" times
        order("Ani", "CASH", "kasir", true, 1);
        logIn();
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Pesanan baru");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(1).contentIntent.send();
        Activity history = app.next(5000);
        assertTrue(history instanceof HistoryTransactionActivity);
        assertEquals("Riwayat Pesanan", ((HistoryTransactionActivity) history).getSupportActionBar().getTitle());
        assertTrue(shows(history.getWindow().getDecorView(), "Rp 19.800"));
    }

    /** The totals count paid, not cancelled sales, split by payment type (case ignored); others only in the overall sum. */
    @Test
    public void totalsCountOnlyPaidNotCancelledSplitByType() throws Exception {
        TransactionHistoryFragment cart = openCart();
        java.util.ArrayList<com.dalrilix.kedaimaster.models.HistoryTransaction> list = new java.util.ArrayList<>();
        list.add(sale(10000, "CASH", true, false));
        list.add(sale(5000, "cashless", true, false));
        list.add(sale(7000, "CASH", true, true));
        list.add(sale(3000, "CASHLESS", false, false));
        list.add(sale(2000, null, true, false));
        cart.updateSummary(list);
        assertEquals("Rp 10.000|1 transaksi|Rp 5.000|1 transaksi|17.000|3", String.join("|",
                cart.binding.labelPrimary.getText(), cart.binding.labelSecondary.getText(), cart.binding.labelTertiary.getText(),
                cart.binding.labelQuaternary.getText(), cart.binding.labelSenary.getText(), cart.binding.labelSeptenary.getText()));
    }

    // ---- helpers

    /** Creates a sale of qty x Kopi Susu (Rp 18.000, Rp 19.800 with the store's 10 % tax) on the backend, as the web shop (createdBy "unknown") or a cashier would. */
    private JsonObject order(String customer, String paymentType, String createdBy, boolean paid, int qty) {
        JsonObject order = JsonParser.parseString("{\"items\":[{\"productId\":\"p-1\",\"qty\":" + qty + "}],\"paid\":" + paid + "}").getAsJsonObject();
        order.addProperty("customerName", customer);
        order.addProperty("paymentType", paymentType);
        return app.backend.createTransaction(order, createdBy);
    }

    private static com.dalrilix.kedaimaster.models.HistoryTransaction sale(double total, String type, boolean paid, boolean canceled) {
        com.dalrilix.kedaimaster.models.HistoryTransaction t = new com.dalrilix.kedaimaster.models.HistoryTransaction();
        t.setTotal(total);
        t.setPaymentType(type);
        t.setPaid(paid);
        t.setCanceled(canceled);
        return t;
    }

    /** Logs the cashier in from the start and opens the CART tab of the bottom bar. */
    private TransactionHistoryFragment openCart() throws Exception {
        logIn();
        ((ViewGroup) main.binding.primaryView).getChildAt(1).performClick();
        return (TransactionHistoryFragment) main.cartFragment;
    }

    /** Whether a toast with the text was shown (the app's styled toasts carry it in their view). */
    private static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof TextView && text.contentEquals(((TextView) toast.getView()).getText())) return true;
        }
        return false;
    }

    private void logIn() throws Exception {
        main = "owner".equals(user) ? app.openMain("owner@kedai.test", "owner123") : app.openMain("kasir@kedai.test", "kasir123");
    }

    private boolean shows(String text) throws Exception {
        return shows(main.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) throws Exception {
        return AppRunner.waitFor(() -> AppRunner.find(root, text) != null, 8000);
    }

    /** Opens the history tab and the detail of the sale showing the text; returns its cancel button. */
    private Button openDetail(String text) throws Exception {
        TransactionHistoryFragment cart = openCart();
        cart.binding.titleText.performClick();
        assertTrue(shows(cart.binding.recyclerSecondary, text));
        AppRunner.tap(cart.binding.recyclerSecondary, text);
        return ShadowDialog.getLatestDialog().findViewById(R.id.btnPrint);
    }

    private void tap(String text) {
        AppRunner.tap(main.getWindow().getDecorView(), text);
    }
}
