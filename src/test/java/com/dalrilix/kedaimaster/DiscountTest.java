/*
 * Drives the discount screens through Robolectric on a logged-in app: an owner opens "Tambah
 * Diskon" from the catalog, which starts both the discount list and the add form, and each test
 * builds those activities from the captured intents. Discounts are seeded into and read back from
 * the backend's discounts map, so the checks cover creation, listing with the expired warning,
 * editing and deletion. The setup helper stores the main activity and form intent in fields, and
 * the edit helper stores the list activity, so later steps in the same test reuse them.
 */
package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilix.kedaimaster.activitys.AddDiscountActivity;
import com.dalrilix.kedaimaster.activitys.DiscountActivity;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.DiscountListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Discounts (J32-J35) as a business owner reaches them from the catalog's "Pilih Aksi" > "Tambah Diskon". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DiscountTest {
    private AppRunner app;
    private Activity main;
    /**
     * Set by chooseTambahDiskon alongside main; createdDiscountShowsInListAndCatalog builds the
     * add form from it.
     */
    private Intent formIntent;
    /**
     * Set by editForm so that deletedDiscountLeavesBackend can hand the form's result back to the
     * same list instance.
     */
    private Activity listActivity;

    @Before
    public void setUp() throws Exception { app = new AppRunner(); }

    @After
    public void tearDown() { app.stop(); }

    /** J33: a 10 % discount on Kopi Susu from 2 pieces shows in the list and in the cart price; over 100 % is refused. */
    @Test
    public void createdDiscountShowsInListAndCatalog() throws Exception {
        Intent list = chooseTambahDiskon();
        AddDiscountActivity form = Robolectric.buildActivity(AddDiscountActivity.class, formIntent).setup().get();
        // The product list fills asynchronously; tapping "Kopi Susu" before its row exists would
        // select nothing.
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(form.binding.productList, "Kopi Susu", true) != null, 10000));
        form.binding.discountNameInput.setText("Promo Kopi");
        form.binding.discountValueInput.setText("150");
        form.binding.selectorLayout.performClick();
        form.binding.minQtyInput.setText("2");
        AppRunner.tap(form.binding.productList, "Kopi Susu", true);
        form.binding.submitText.performClick();
        // 150 is refused on submit with this error, so the form stays open and the same form can
        // be corrected and resubmitted.
        assertEquals("Maksimal 100%", String.valueOf(form.binding.discountValueInput.getError()));
        form.binding.discountValueInput.setText("10");
        form.binding.submitText.performClick();
        // Success finishes the form with RESULT_OK, which is what tells the list to reload.
        assertTrue(AppRunner.waitFor(form::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        Activity discounts = Robolectric.buildActivity(DiscountActivity.class, list).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(root(discounts), "Promo Kopi", true) != null, 10000));
        discounts.finish();

        // Back on the catalog, pulled to refresh: the discount applies from the second cup (10 % tax on top).
        CatalogFragment catalog = fragment(main, CatalogFragment.class);
        // The refresh listener is private in SwipeRefreshLayout, so reflection fetches it and
        // calls onRefresh directly instead of simulating a pull gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(catalog.b.swipeRefresh)).onRefresh();
        // Kopi Susu costs Rp 18.000; 10 % off gives 18.000 x 0.9 = Rp16.200 as the listed price,
        // before tax.
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(catalog.b.productList, "Rp16.200", true) != null, 10000));
        AppRunner.tap(row(catalog.b.productList, "Kopi Susu"), "Pesan", true);
        // With one cup the minimum of 2 is not met, so no discount: 18.000 + 10 % tax = Rp 19.800.
        assertTrue(AppRunner.waitFor(() -> catalog.b.totalText.getText().toString().startsWith("Rp 19.800"), 5000));
        row(catalog.b.productList, "Kopi Susu").findViewById(R.id.plusButton).performClick();
        // Two cups reach the minimum: 2 x 16.200 = 32.400, plus 10 % tax = Rp 35.640.
        assertTrue(AppRunner.waitFor(() -> catalog.b.totalText.getText().toString().startsWith("Rp 35.640"), 5000));
    }

    /** J32: the list shows the stand-in's discounts and warns of an active one whose end date has passed. */
    @Test
    public void listWarnsOfExpiredActiveDiscount() throws Exception {
        // An end date long past on an active discount is what should raise the expired warning.
        app.backend.discounts.put("d-9", discount("d-9", "Promo Lama", 5, "2020-01-31T23:59:59.999Z"));
        DiscountListFragment list = fragment(openList(), DiscountListFragment.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(list.binding.dispatchers, "Promo Lama", true) != null, 10000));
        assertTrue(list.binding.expiredWarningCard.isShown());
        assertTrue(list.binding.expiredWarningText.getText().toString().contains("Terdapat 1 diskon yang sudah Kedaluwarsa"));
    }

    /** J34: a list row opens the form with the discount; a new value is saved to the stand-in. */
    @Test
    public void editedValueReachesBackend() throws Exception {
        AddDiscountActivity form = editForm();
        // The form is prefilled from the seeded discount, whose value is 5.
        assertEquals("5", form.binding.discountValueInput.getText().toString());
        form.binding.discountValueInput.setText("20");
        form.binding.submitText.performClick();
        assertTrue(AppRunner.waitFor(form::isFinishing, 10000));
        // Saving updates the same "d-9" entry in place rather than adding a new one.
        assertEquals(20, app.backend.discounts.get("d-9").get("discountValue").getAsInt());
    }

    /** J35: "Hapus Diskon" on the edit screen, confirmed, deletes the discount at the stand-in. */
    @Test
    public void deletedDiscountLeavesBackend() throws Exception {
        AddDiscountActivity form = editForm();
        form.binding.cardActionText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(form::isFinishing, 10000));
        assertFalse(app.backend.discounts.containsKey("d-9"));
        // The form's RESULT_OK makes the list reload: the row is gone.
        shadowOf(listActivity).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(root(listActivity), "Belum ada diskon", true) != null, 10000));
    }

    /**
     * Seeds "d-9" without an end date so it is not expired, opens the list, taps its row and
     * builds the form from the intent that the tap started.
     */
    private AddDiscountActivity editForm() throws Exception {
        app.backend.discounts.put("d-9", discount("d-9", "Promo Pagi", 5, null));
        listActivity = openList();
        DiscountListFragment list = fragment(listActivity, DiscountListFragment.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(list.binding.dispatchers, "Promo Pagi", true) != null, 10000));
        AppRunner.tap(list.binding.dispatchers, "Promo Pagi", true);
        AddDiscountActivity form = Robolectric.buildActivity(AddDiscountActivity.class, shadowOf(listActivity).getNextStartedActivity()).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(form.binding.productList, "Kopi Susu", true) != null, 10000));
        return form;
    }

    private static JsonObject discount(String id, String name, int percent, String endDate) {
        // Gson's parser accepts the unquoted keys and single quotes; every seeded discount is a
        // percentage on product p-1 from one piece.
        JsonObject d = JsonParser.parseString("{productId:'p-1',productName:'Kopi Susu',discountType:'PERCENTAGE',isActive:true,active:true,minPurchaseQty:1}").getAsJsonObject();
        d.addProperty("id", id);
        d.addProperty("name", name);
        d.addProperty("discountValue", percent);
        // Without an end date the field is left out entirely rather than set to null.
        if (endDate != null) d.addProperty("endDate", endDate);
        return d;
    }

    /** Logs in as the owner, picks the store and chooses "Tambah Diskon": the list, then the form on top of it. */
    private Intent chooseTambahDiskon() throws Exception {
        // Sets the main field, which later steps such as the catalog refresh reuse.
        main = app.openMain("owner@kedai.test", "owner123");
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(root(main), "Kopi Susu", true) != null, 10000));
        fragment(main, CatalogFragment.class).b.addProductButton.performClick();
        // Item index 2 of the "Pilih Aksi" dialog is "Tambah Diskon".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // One click starts two activities, the list and the form on top of it, and the order they
        // are recorded in is checked rather than assumed.
        Intent first = shadowOf(main).getNextStartedActivity(), second = shadowOf(main).getNextStartedActivity();
        boolean listFirst = DiscountActivity.class.getName().equals(first.getComponent().getClassName());
        // Example: if the first intent targets DiscountActivity, the second is the form; otherwise
        // the two are swapped.
        formIntent = listFirst ? second : first;
        assertEquals(AddDiscountActivity.class.getName(), formIntent.getComponent().getClassName());
        return listFirst ? first : second;
    }

    /** The discount list, reached by closing the form that "Tambah Diskon" put on top of it. */
    private Activity openList() throws Exception {
        Intent list = chooseTambahDiskon();
        // Only the list is built here; the form intent captured by chooseTambahDiskon stays unused
        // by callers of this method.
        return Robolectric.buildActivity(DiscountActivity.class, list).setup().get();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Returns the first top-level fragment of the type, or null if there is none; nested
            // child fragments are not searched.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The list row (direct child of the list) that shows the text. */
    static View row(View list, String text) {
        View view = AppRunner.find(list, text, true);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }
}
