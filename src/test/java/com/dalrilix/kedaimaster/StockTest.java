package com.dalrilix.kedaimaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.dalrilix.kedaimaster.activitys.AddStockActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.db.AppDatabase;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.ibrahimsn.lib.SmoothBottomBar;

/** Inventory jobs J36-J41, from the login as a person would do them. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
    private AppRunner app;
    private MainActivity main;
    private StockListFragment stock;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in, picks the store if asked, opens the STOCK tab and waits for the text. */
    private void stockTab(String email, String password, String waitText) throws Exception {
        main = app.openMain(email, password);
        ((SmoothBottomBar) main.binding.primaryView).getChildAt(2).performClick();
        stock = (StockListFragment) main.stockFragment;
        assertTrue(shows(waitText));
    }

    private boolean shows(String text) throws Exception {
        return AppRunner.waitFor(() -> AppRunner.screen(main).contains("[" + text + "]"), 10000);
    }

    private void ownerInEditMode() throws Exception {
        stockTab("owner@kedai.test", "owner123", "20 pcs");
        ((SwitchCompat) stock.binding.editSwitch).performClick();
        AppRunner.waitFor(() -> false, 200);
    }

    /** The first row's holder, once the list is laid out (a reload replaces the adapter). */
    static RecyclerView.ViewHolder row(StockListFragment stock) throws Exception {
        RecyclerView list = (RecyclerView) stock.binding.recyclerView;
        assertTrue(AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        return list.findViewHolderForAdapterPosition(0);
    }

    /** Swipes the first row as ItemTouchHelper would once the finger has left it. */
    static AlertDialog swipe(StockListFragment stock, int direction) throws Exception {
        RecyclerView list = (RecyclerView) stock.binding.recyclerView;
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder row = row(stock);
        assertTrue("swipe allowed", (callback.getMovementFlags(list, row) & (direction << 8)) != 0);
        callback.onSwiped(row, direction);
        AppRunner.waitFor(() -> false, 300); // the dialog's OnShowListener sets its buttons
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void save(AlertDialog dialog, String... values) {
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private double backendStock() {
        return app.backend.materials.get("m-1").get("stock").getAsDouble();
    }

    /** Rows of pending_ops as "TYPE STATE retries error payload localId" (read off the main thread, as Room asks). */
    static List<String> pendingOps() throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> DBUtil.performBlocking(AppDatabase.instance, true, false, connection -> {
            List<String> rows = new ArrayList<>();
            try (SQLiteStatement s = connection.prepare("SELECT type, state, retryCount, lastError, payloadJson, localId FROM pending_ops ORDER BY createdAt")) {
                while (s.step()) rows.add(s.getText(0) + " " + s.getText(1) + " " + s.getLong(2) + " " + (s.isNull(3) ? "" : s.getText(3)) + " " + s.getText(4) + " " + s.getText(5));
            }
            return rows;
        })).get();
    }

    /** J36: the owner sees the stand-in's materials with unit and stock. */
    @Test
    public void materialListShowsUnitAndStock() throws Exception {
        stockTab("owner@kedai.test", "owner123", "20 pcs");
        assertTrue(AppRunner.screen(main).contains("[Roti Tawar] [bahan roti bakar] [20 pcs]"));
    }

    /** J37: the FAB opens the add screen; an empty name is refused, a named material reaches the list. */
    @Test
    public void addedMaterialAppears() throws Exception {
        ownerInEditMode();
        stock.binding.addButton.performClick();
        AddStockActivity add = (AddStockActivity) app.next(5000);
        assertTrue(AppRunner.waitFor(() -> add.binding.uomSpinner.getSelectedItem() != null, 10000));
        add.binding.remarksInput.setText("untuk kopi");
        add.binding.cardSummary.performClick();
        assertEquals("Nama barang harus diisi", String.valueOf(add.binding.nameInput.getError()));
        add.binding.nameInput.setText("Gula Aren");
        add.binding.cardSummary.performClick();
        assertTrue(AppRunner.waitFor(add::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(shows("Gula Aren"));
        assertEquals(2, app.backend.materials.size());
    }

    /** J38: two stock-ins on one screen: 5 online reaches the stand-in, then 3 offline is queued, shown and cached. */
    @Test
    public void stockInAddsToStock() throws Exception {
        ownerInEditMode();
        save(swipe(stock, ItemTouchHelper.RIGHT), "5", "1000");
        assertTrue(shows("25 pcs"));
        assertEquals(25, backendStock(), 0);
        AppRunner.setOnline(false);
        save(swipe(stock, ItemTouchHelper.RIGHT), "3");
        assertTrue(shows("28 pcs"));
        assertEquals(25, backendStock(), 0);
        List<String> ops = pendingOps();
        assertEquals(1, ops.size());
        assertTrue(ops.get(0), ops.get(0).startsWith("STOCK_IN PENDING 0") && ops.get(0).contains("\"qty\":3"));
        assertTrue(AppUtils.getPreference(main, "cache_stocks_json").contains("\"stock\":\"28\""));
    }

    /** J39: two stock-outs on one screen: 2 online leaves 18 on the stand-in, then 1 offline is queued. */
    @Test
    public void stockOutTakesFromStock() throws Exception {
        ownerInEditMode();
        save(swipe(stock, ItemTouchHelper.LEFT), "2");
        assertTrue(shows("18 pcs"));
        assertEquals(18, backendStock(), 0);
        AppRunner.setOnline(false);
        save(swipe(stock, ItemTouchHelper.LEFT), "1");
        assertTrue(shows("17 pcs"));
        List<String> ops = pendingOps();
        assertTrue(ops.toString(), ops.size() == 1 && ops.get(0).startsWith("STOCK_OUT PENDING 0") && ops.get(0).contains("\"qty\":1"));
    }

    /** Opens the row's options dialog (edit mode) and picks an item. */
    private void rowOption(int index) throws Exception {
        row(stock).itemView.performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(options.getListView()).performItemClick(index);
        AppRunner.waitFor(() -> false, 200);
    }

    /** J40: Edit renames the material on the stand-in. */
    @Test
    public void editedMaterialReachesBackend() throws Exception {
        ownerInEditMode();
        rowOption(0);
        save((AlertDialog) ShadowDialog.getLatestDialog(), "Roti Gandum");
        assertTrue(shows("Roti Gandum"));
        assertEquals("Roti Gandum", app.backend.materials.get("m-1").get("name").getAsString());
    }

    /** J41: Hapus, Ya deletes the material on the stand-in. */
    @Test
    public void deletedMaterialLeavesBackend() throws Exception {
        ownerInEditMode();
        rowOption(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> app.backend.materials.isEmpty(), 10000));
        assertTrue(AppRunner.waitFor(() -> !AppRunner.screen(main).contains("Roti Tawar"), 10000));
    }

    /** A cashier with stock_in/stock_out only has no edit-mode switch, so no swipes or FAB. */
    @Test
    public void cashierCannotEnterEditMode() throws Exception {
        stockTab("kasir@kedai.test", "kasir123", "20 pcs");
        assertNotEquals(View.VISIBLE, stock.binding.editModeLayout.getVisibility());
        ((SwitchCompat) stock.binding.editSwitch).performClick();
        assertFalse(stock.canEdit);
    }
}
