package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.adapters.ProductViewHolder;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Selling from the catalog as a cashier: J11 browse, J12 cart, J13 checkout and pay, J14 cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SellingTest {

    private AppRunner app;
    private String email = "kasir@kedai.test";

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** J11: the catalog shows the stand-in's products under their categories, "Semua" first; search filters. */
    @Test
    public void catalogShowsProductsByCategoryAndSearchFilters() throws Exception {
        CatalogFragment catalog = catalog();
        String screen = AppRunner.screen(app.current);
        assertTrue(screen, screen.matches("(?s).*\\[Semua].*\\[MAKANAN].*\\[Roti Bakar].*\\[MINUMAN].*\\[Kopi Susu].*\\[Teh Manis].*"));
        catalog.b.searchView.setQuery("teh", false);
        idle();
        screen = AppRunner.screen(app.current);
        assertTrue(screen, screen.contains("[Teh Manis]") && !screen.contains("[Kopi Susu]") && !screen.contains("[Roti Bakar]"));
    }

    /** J12: two products, one twice: the line discount from minPurchaseQty on, then the store's discount and tax. */
    @Test
    public void cartTotalAppliesLineDiscountThenStoreDiscountAndTax() throws Exception {
        CatalogFragment catalog = fillCart();
        // (2 x 16200 + 8000) = 40400, less 10 % = 36360, plus 10 % tax = 39996
        assertTrue(AppRunner.screen(app.current), catalog.b.totalText.getText().toString().startsWith("Rp 39.996"));
        assertTrue(AppRunner.screen(app.current), AppRunner.screen(app.current).contains("[Rp 32.400]"));
        tap(catalog, "p-1", false);
        // one Kopi Susu is under the minimum: (18000 + 8000) less 10 % plus 10 % = 25740
        assertTrue(catalog.b.totalText.getText().toString(), catalog.b.totalText.getText().toString().startsWith("Rp 25.740"));
    }

    /** J13: checkout by cash creates the paid transaction on the stand-in at the receipt's total; closing the receipt empties the cart. */
    @Test
    public void cashCheckoutCreatesPaidTransaction() throws Exception {
        discounts();
        OrdersActivity orders = checkout(false);
        assertTrue(AppRunner.screen(orders), AppRunner.screen(orders).matches("(?s).*\\[Kopi Susu].*\\[2x].*\\[Teh Manis].*\\[1x].*"));
        pay(orders, "CASH", R.id.btn_pay);
        assertTrue(AppRunner.waitFor(() -> app.backend.requests.stream().anyMatch(r -> r.endsWith("/set-paid")), 10000));
        JsonObject transaction = app.backend.transactions.values().iterator().next();
        assertTrue(transaction.get("paid").getAsBoolean());
        assertEquals("CASH", transaction.get("paymentType").getAsString());
        assertEquals(39996, transaction.get("total").getAsLong()); // as in J12: line discount, store discount, tax
        JsonArray details = transaction.getAsJsonArray("transactionDetails");
        assertEquals("p-1 2 p-2 1", line(details, 0) + " " + line(details, 1));
        assertTrue(AppRunner.waitFor(() -> text(ShadowDialog.getLatestDialog()).matches("(?s).*TOTAL +Rp39\\.996.*"), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(app.next(5000) instanceof MainActivity);
        idle();
        assertFalse(AppRunner.screen(app.current), AppRunner.screen(app.current).contains("Rp 39.996"));
    }

    /** J13: by QRIS the QR shows the total with tax, and "SUDAH BAYAR" marks the transaction paid. */
    @Test
    public void qrisCheckoutShowsQrThenMarksPaid() throws Exception {
        OrdersActivity orders = checkout(false);
        Dialog qris = qris(orders);
        assertNotNull(((ImageView) qris.findViewById(R.id.iv_qr_code)).getDrawable());
        JsonObject transaction = app.backend.transactions.values().iterator().next();
        assertFalse(transaction.get("paid").getAsBoolean());
        assertTrue(text(qris).contains("48.400") && transaction.get("dynamicQris").getAsString().contains("48400"));
        qris.findViewById(R.id.btn_qris_confirm).performClick();
        assertTrue(AppRunner.waitFor(() -> transaction.get("paid").getAsBoolean(), 10000));
    }

    /** J13: with the store's autoPaidCheckout the order button pays by cash at once, without the order dialog. */
    @Test
    public void autoPaidCheckoutPaysWithoutOrderDialog() throws Exception {
        app.backend.stores.get("s-1").addProperty("autoPaidCheckout", true);
        OrdersActivity orders = checkout(false);
        ((android.view.View) orders.binding.currentRequests).performClick();
        assertTrue(AppRunner.waitFor(() -> app.backend.requests.stream().anyMatch(r -> r.endsWith("/set-paid")), 10000));
        assertNull(orders.activeDialog);
        assertTrue(app.backend.transactions.values().iterator().next().get("paid").getAsBoolean());
    }

    /** J13: with the server unreachable the cash order is queued in pending_ops as CREATE_AND_PAY. */
    @Test
    public void offlineCheckoutQueuesOrder() throws Exception {
        OrdersActivity orders = checkout(false);
        AppRunner.setOnline(false);
        pay(orders, "CASH", R.id.btn_pay);
        String[] op = new String[1];
        assertTrue(AppRunner.waitFor(() -> (op[0] = pendingOp()) != null, 5000));
        assertTrue(op[0], op[0].startsWith("CREATE_AND_PAY "));
        JsonObject payload = JsonParser.parseString(op[0].substring(15)).getAsJsonObject();
        assertTrue(payload.get("markPaid").getAsBoolean());
        assertEquals(2, payload.getAsJsonObject("orderRequest").getAsJsonArray("items").size());
        assertTrue(app.backend.transactions.isEmpty());
    }

    /** J14: a cashier without cancel_transaction can only ask to cancel the order just placed. */
    @Test
    public void cashierRequestsCancelOfOrderJustPlaced() throws Exception {
        assertEquals("REQUEST_CANCEL", cancelAfterQris(false));
    }

    /** J14: the owner's token holds cancel_transaction, so the order just placed is cancelled outright. */
    @Test
    public void ownerCancelsOrderJustPlaced() throws Exception {
        assertEquals("CANCELED", cancelAfterQris(true));
    }

    /** J13: when a stocked product's material ran out, the server's stock message is shown. */
    @Test
    public void outOfStockShowsServerMessage() throws Exception {
        OrdersActivity orders = checkout(true);
        app.backend.materials.get("m-1").addProperty("stock", 0);
        pay(orders, "CASH", R.id.btn_pay);
        assertTrue(AppRunner.waitFor(() -> "Stok Roti Bakar tidak cukup".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.backend.transactions.isEmpty());
    }

    // ---- helpers

    /** Logs in as the cashier (or the owner, picking the store) from the start and waits for the catalog to show the stand-in's products. */
    private CatalogFragment catalog() throws Exception {
        app.openMain(email, "owner@kedai.test".equals(email) ? "owner123" : "kasir123");
        CatalogFragment catalog = (CatalogFragment) ((MainActivity) app.current).homeFragment;
        assertTrue(AppRunner.waitFor(() -> catalog.productAdapter.indexOfProduct("p-3") >= 0
                && AppRunner.screen(app.current).contains("Kedai Kopi Senja"), 10000));
        idle();
        return catalog;
    }

    /** With the discounts below, the cart gets Kopi Susu twice and Teh Manis. */
    private CatalogFragment fillCart() throws Exception {
        discounts();
        CatalogFragment catalog = catalog();
        tap(catalog, "p-1", true);
        tap(catalog, "p-1", true);
        tap(catalog, "p-2", true);
        return catalog;
    }

    /** The store gives 10 % off, Kopi Susu 10 % off from 2. */
    private void discounts() {
        app.backend.stores.get("s-1").addProperty("globalDiscountPercentage", 10);
        app.backend.discounts.put("d-1", JsonParser.parseString("{id:'d-1',name:'Promo',discountType:'PERCENTAGE',"
                + "discountValue:10,minPurchaseQty:2,productId:'p-1',isActive:true,active:true}").getAsJsonObject());
    }

    /** Taps the product card's add (or remove) button, as a person would. */
    private void tap(CatalogFragment catalog, String productId, boolean add) throws Exception {
        int position = catalog.productAdapter.indexOfProduct(productId);
        catalog.b.productList.scrollToPosition(position);
        idle();
        ProductViewHolder holder = (ProductViewHolder) catalog.b.productList.findViewHolderForAdapterPosition(position);
        if (!add) holder.minusButton.performClick();
        else if (holder.orderCard.getVisibility() == android.view.View.VISIBLE) holder.orderCard.performClick();
        else holder.plusButton.performClick();
        idle();
    }

    /** Fills the cart (Kopi Susu twice and Teh Manis, or one Roti Bakar) and taps CHECKOUT. */
    private OrdersActivity checkout(boolean stocked) throws Exception {
        CatalogFragment catalog = catalog();
        if (stocked) {
            tap(catalog, "p-3", true);
        } else {
            tap(catalog, "p-1", true);
            tap(catalog, "p-1", true);
            tap(catalog, "p-2", true);
        }
        catalog.b.checkoutButton.performClick();
        OrdersActivity orders = (OrdersActivity) app.next(5000);
        idle();
        return orders;
    }

    /** Picks the payment type, taps the order button and, in the order dialog, the given button. */
    private void pay(OrdersActivity orders, String payment, int button) throws Exception {
        Spinner spinner = (Spinner) orders.binding.cacheQueue;
        spinner.setSelection("CASH".equals(payment) ? 0 : 1);
        ((android.view.View) orders.binding.currentRequests).performClick();
        idle();
        orders.activeDialog.findViewById(button).performClick();
        idle();
    }

    /** Pays by QRIS and waits for the QR dialog. */
    private Dialog qris(OrdersActivity orders) throws Exception {
        pay(orders, "CASHLESS", R.id.btn_qris);
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** Places a QRIS order, taps BATAL on the QR dialog and returns the transaction's status on the stand-in. */
    private String cancelAfterQris(boolean owner) throws Exception {
        if (owner) email = "owner@kedai.test";
        OrdersActivity orders = checkout(false);
        qris(orders).findViewById(R.id.btn_qris_cancel).performClick();
        assertTrue(app.next(10000) instanceof MainActivity);
        return app.backend.transactions.values().iterator().next().get("status").getAsString();
    }

    private static String line(JsonArray details, int i) {
        JsonObject detail = details.get(i).getAsJsonObject();
        return detail.getAsJsonObject("product").get("id").getAsString() + " " + detail.get("qty").getAsInt();
    }

    private static String text(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** "type payloadJson" of the first pending_ops row, null if none. */
    private static String pendingOp() {
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("kedai_master_db");
        if (!file.exists()) return null;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT type, payloadJson FROM pending_ops", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getString(1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void idle() throws InterruptedException {
        AppRunner.waitFor(() -> false, 300);
    }
}
