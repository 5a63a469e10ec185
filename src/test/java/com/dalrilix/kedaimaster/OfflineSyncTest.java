/*
 * Exercises the offline queue from the UI. Actions taken while AppRunner reports no connection are
 * recorded as pending operations, which StockTest.pendingOps lists, and are replayed once it
 * reports a connection again. setUp lets the cashier edit stock on the backend before any login.
 * logInWithStockEditMode must run first in each test because it sets the main and stock fields the
 * other helpers use. The tests then compare the queued entries with the backend's transactions,
 * materials and request log.
 */
package com.dalrilix.kedaimaster;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.adapters.ProductViewHolder;
import com.dalrilix.kedaimaster.fragments.AccountFragment;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J42: operations queued while the stand-in is unreachable are sent in order once it is reachable again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OfflineSyncTest {
    private AppRunner app;
    private MainActivity main;
    private StockListFragment stock;

    @Before
    public void setUp() throws Exception {
        // A new AppRunner per test, so the backend's users, materials and transactions start from
        // the same data each time.
        app = new AppRunner();
        // The cashier may also edit stock here, so a stock-in can be queued from the STOCK tab.
        app.backend.users.get("u-cashier").getAsJsonArray("permissions").add("update_stock");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs the cashier in and turns on the STOCK tab's edit mode while still online. */
    private void logInWithStockEditMode() throws Exception {
        main = app.openMain("kasir@kedai.test", "kasir123");
        tab(2);
        stock = (StockListFragment) main.stockFragment;
        // Waiting for the first stock load shows 20 as the starting amount that later checks add
        // to.
        assertTrue(AppRunner.waitFor(() -> AppRunner.screen(main).contains("[20 pcs]"), 10000));
        ((SwitchCompat) stock.binding.editSwitch).performClick();
    }

    private void tab(int index) throws Exception {
        ((ViewGroup) main.binding.primaryView).getChildAt(index).performClick();
        // A fixed pause after the tap lets the fragment switch complete.
        AppRunner.waitFor(() -> false, 300);
    }

    /** Offline: sells a Kopi Susu by QRIS and confirms the payment on the QR dialog. */
    private void sellByQrisOffline() throws Exception {
        tab(0);
        CatalogFragment catalog = (CatalogFragment) main.homeFragment;
        // The product must be in the adapter before its position can be used.
        assertTrue(AppRunner.waitFor(() -> catalog.productAdapter.indexOfProduct("p-1") >= 0, 10000));
        int position = catalog.productAdapter.indexOfProduct("p-1");
        // Scrolling first matters because findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        catalog.b.productList.scrollToPosition(position);
        AppRunner.waitFor(() -> false, 300);
        ProductViewHolder holder = (ProductViewHolder) catalog.b.productList.findViewHolderForAdapterPosition(position);
        (holder.orderCard.getVisibility() == View.VISIBLE ? holder.orderCard : holder.plusButton).performClick();
        AppRunner.waitFor(() -> false, 300);
        catalog.b.checkoutButton.performClick();
        // The checkout starts OrdersActivity, which app.next hands back once it is started.
        OrdersActivity orders = (OrdersActivity) app.next(5000);
        AppRunner.waitFor(() -> false, 300);
        ((Spinner) orders.binding.cacheQueue).setSelection(1);
        ((View) orders.binding.currentRequests).performClick();
        AppRunner.waitFor(() -> false, 300);
        // The QRIS button in the active dialog opens a second dialog, whose confirm button is
        // awaited on the latest dialog.
        orders.activeDialog.findViewById(R.id.btn_qris).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_qris_confirm) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_qris_confirm).performClick();
        AppRunner.waitFor(() -> false, 300);
    }

    /** Offline: cancels the web shop's order from the CART tab's online orders. */
    private void cancelOnlineOrderOffline(String customer) throws Exception {
        tab(1);
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(main.getWindow().getDecorView(), customer, true) != null, 10000));
        // The connection is dropped only after the order is listed, so the list loads online while
        // the cancel itself has to be queued.
        AppRunner.setOnline(false);
        AppRunner.tap(main.getWindow().getDecorView(), customer, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_order).performClick();
        AppRunner.waitFor(() -> false, 300);
    }

    private JsonObject webOrder() {
        // Gson's parseString is lenient, so the unquoted keys and single-quoted strings parse;
        // paid is false, so the order still has to be paid.
        JsonObject order = JsonParser.parseString("{items:[{productId:'p-1',qty:1}],paid:false,customerName:'Budi',paymentType:'CASH'}").getAsJsonObject();
        // The backend's stored object is returned, so its canceled flag can be read after the
        // sync.
        return app.backend.createTransaction(order, "unknown");
    }

    /** J42: cancel, order + QRIS confirmation and stock-in queued offline reach the stand-in in order on reconnect. */
    @Test
    public void queuedOperationsAreSentInOrderOnReconnect() throws Exception {
        // Created before login so the web order is in the cart tab's first load and can be
        // cancelled offline.
        JsonObject earlier = webOrder();
        logInWithStockEditMode();
        cancelOnlineOrderOffline("Budi");
        sellByQrisOffline();
        tab(2);
        // A right swipe opens the stock-in form, and saving 5 queues a stock-in of five.
        StockTest.save(StockTest.swipe(stock, ItemTouchHelper.RIGHT), "5");
        AppRunner.waitFor(() -> false, 300);
        List<String> ops = StockTest.pendingOps();
        // Four entries in action order: the cancel, the QRIS sale split into create-and-pay and
        // set-paid, then the stock-in.
        assertEquals(ops.toString(), 4, ops.size());
        // The local id is everything after the last space in the create entry; the set-paid entry
        // must refer to it as serverId.
        String localId = ops.get(1).substring(ops.get(1).lastIndexOf(' ') + 1);
        assertTrue(ops.toString(), ops.get(0).startsWith("CANCEL_TRANSACTION PENDING") && ops.get(1).startsWith("CREATE_AND_PAY PENDING")
                && ops.get(2).startsWith("SET_PAID_ONLY PENDING") && ops.get(2).contains("\"serverId\":\"" + localId) && ops.get(3).startsWith("STOCK_IN PENDING"));
        // Only the earlier web order exists, so nothing queued reached the backend while offline.
        assertEquals(1, app.backend.transactions.size());

        AppRunner.setOnline(true);
        // Any exception while reading the queue counts as not yet drained.
        assertTrue(AppRunner.waitFor(() -> { try { return StockTest.pendingOps().isEmpty(); } catch (Exception e) { return false; } }, 20000));
        assertTrue(earlier.get("canceled").getAsBoolean());
        // The sale is the only transaction that is not the earlier order.
        JsonObject sold = app.backend.transactions.values().stream().filter(t -> t != earlier).findFirst().get();
        assertTrue(sold.get("paid").getAsBoolean());
        // 20 in stock plus the queued 5 gives 25.
        assertEquals(25, app.backend.materials.get("m-1").get("stock").getAsInt());
        String id = sold.get("id").getAsString();
        // Set-paid went to the id the backend assigned, and no logged request carried the local
        // id, so the queue replaced it after the create.
        assertTrue(app.backend.requests.contains("PUT /api/v1/transactions/" + id + "/set-paid"));
        assertFalse(app.backend.requests.toString().contains(localId));
    }

    /** J42: an op the stand-in refuses stays queued as FAILED with its error and one more retry. */
    @Test
    public void refusedOperationStaysFailedWithItsError() throws Exception {
        logInWithStockEditMode();
        AppRunner.setOnline(false);
        StockTest.save(StockTest.swipe(stock, ItemTouchHelper.RIGHT), "5");
        // The list already shows 25 while offline, before anything is sent.
        assertTrue(AppRunner.waitFor(() -> AppRunner.screen(main).contains("[25 pcs]"), 10000));
        app.backend.materials.remove("m-1"); // deleted from another device meanwhile
        AppRunner.setOnline(true);
        // A one-element array lets the lambda hand out the last entry it read for the message
        // check.
        String[] op = new String[1];
        // The entry must reach FAILED with 1 in the field after the status, compared with 0 for
        // entries never sent.
        assertTrue(AppRunner.waitFor(() -> { try { op[0] = StockTest.pendingOps().get(0); } catch (Exception e) { return false; } return op[0].startsWith("STOCK_IN FAILED 1 "); }, 20000));
        assertTrue(op[0], op[0].contains("Bahan tidak ditemukan"));
    }

    /** J9 + J42: Sinkronisasi at logout while still offline sends nothing; the sale stays queued and the session kept. */
    @Test
    public void offlineSyncAtLogoutKeepsTheQueuedSale() throws Exception {
        logInWithStockEditMode();
        AppRunner.setOnline(false);
        sellByQrisOffline();
        // The logout button is on the profile tab.
        tab(3);
        ((View) ((AccountFragment) main.profileFragment).binding.buttonLogout).performClick();
        assertTrue(AppRunner.waitFor(() -> pendingDialog() != null, 8000));
        // Kept so that the second dialog can be told apart from this one.
        Dialog first = pendingDialog();
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, a different dialog with the same message appears, because the
        // offline sync left the queue as it was.
        assertTrue(AppRunner.waitFor(() -> pendingDialog() != null && pendingDialog() != first, 8000));
        List<String> ops = StockTest.pendingOps();
        // Both queued parts of the sale are still PENDING with 0 in the count field.
        assertTrue(ops.toString(), ops.size() == 2 && ops.stream().allMatch(op -> op.contains(" PENDING 0 ")));
        assertTrue(main.getSharedPreferences("com.dalrilix.kedaimaster", 0).getBoolean("isLoggedIn", false));
        // No activity was started, so the app did not move to the login screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    private static Dialog pendingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while showing and when its message starts with the
        // pending-transactions text; otherwise the result is null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message != null && message.getText().toString().startsWith("Masih ada transaksi offline") ? dialog : null;
    }
}
