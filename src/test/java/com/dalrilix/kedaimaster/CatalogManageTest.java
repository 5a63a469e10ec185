package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrilix.kedaimaster.activitys.AddMenuActivity;
import com.dalrilix.kedaimaster.activitys.AddNewProductActivity;
import com.dalrilix.kedaimaster.activitys.EditMenuActivity;
import com.dalrilix.kedaimaster.activitys.EditProductActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.adapters.CategoryViewHolder;
import com.dalrilix.kedaimaster.adapters.ProductViewHolder;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Catalog management (J25-J31): manage mode, products and categories, as a business owner does it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h3000dp")
public class CatalogManageTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** J25: the owner's manage switch shows the products' edit and delete icons. */
    @Test
    public void manageModeShowsEditAndDeleteIcons() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        assertTrue(row(catalog, "Kopi Susu").orderCard.isShown());
        manageMode(catalog);
        assertTrue(row(catalog, "Kopi Susu").editIcon.isShown());
        assertTrue(row(catalog, "Kopi Susu").deleteIcon.isShown());
        assertFalse(row(catalog, "Kopi Susu").orderCard.isShown());
    }

    /** J25: a cashier without product permissions sees no manage switch. */
    @Test
    public void cashierSeesNoManageSwitch() throws Exception {
        assertFalse(catalog("kasir@kedai.test", "kasir123").filterSwitch.isShown());
    }

    /** J25: offline the manage mode is refused and the switch goes back off. */
    @Test
    public void manageModeIsBlockedOffline() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        AppRunner.setOnline(false);
        catalog.filterSwitch.performClick();
        AppRunner.waitFor(() -> !catalog.filterSwitch.isChecked(), 3000);
        assertFalse(catalog.filterSwitch.isChecked());
        assertEquals("Tidak dapat mengedit data produk saat offline!", ShadowToast.getTextOfLatestToast());
    }

    /** J25: entering manage mode with a filled cart asks first; "Ya" empties the cart. */
    @Test
    public void manageModeAsksToClearTheCart() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        tap(row(catalog, "Kopi Susu").orderCard);
        assertTrue(waitForText("Rp 18.000")); // the cart's line
        manageMode(catalog);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Masuk ke mode edit akan menghapus semua item di pesanan. Lanjutkan?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> find(app.current, "Rp 18.000") == null, 3000));
        assertTrue(CartManager.getInstance().getItems().isEmpty());
        assertTrue(catalog.filterSwitch.isChecked());
    }

    /** J26: a new product with a linked material, 5 in stock and a price appears in the catalog. */
    @Test
    public void addProductWithStock() throws Exception {
        AddNewProductActivity form = addProductForm();
        form.binding.nameInput.setText("Es Jeruk");
        form.binding.priceInput.setText("12000");
        form.spinner.setSelection(1); // "Minuman" (0 is the placeholder)
        form.binding.switchEnabled.performClick();
        form.binding.buyPriceInput.setText("4000");
        form.binding.stockInput.setText("5");
        AppRunner.waitFor(() -> form.selectedCategoryId != null, 3000);
        form.binding.cardDetails.performClick();
        assertTrue(app.next(10000) instanceof MainActivity);
        assertTrue(waitForText("Es Jeruk"));
        JsonObject product = productNamed("Es Jeruk");
        assertEquals(12000, product.getAsJsonObject("price").get("unitPrice").getAsLong());
        assertEquals("c-1", product.get("categoryId").getAsString());
        assertEquals(5, app.backend.materials.get(product.get("materialId").getAsString()).get("stock").getAsInt());
        assertTrue(AppRunner.screen(app.current), AppRunner.screen(app.current).contains("[Tersisa: 5]"));
    }

    /** J26: an empty name or price is refused with the code's message and nothing is sent. */
    @Test
    public void addProductRefusesEmptyNameOrPrice() throws Exception {
        AddNewProductActivity form = addProductForm();
        form.binding.priceInput.setText("12000");
        form.binding.cardDetails.performClick();
        assertEquals("Nama produk harus diisi", form.binding.nameInput.getError().toString());
        form.binding.nameInput.setText("Es Jeruk");
        form.binding.priceInput.setText("");
        form.binding.cardDetails.performClick();
        assertEquals("Harga harus diisi", form.binding.priceInput.getError().toString());
        assertFalse(app.backend.requests.toString(), app.backend.requests.toString().contains("POST /api/v1/products"));
    }

    /** J27: editing a product's name and price shows the change in the catalog. */
    @Test
    public void editProductNameAndPrice() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        manageMode(catalog);
        tap(row(catalog, "Kopi Susu").editIcon);
        EditProductActivity form = (EditProductActivity) app.next(5000);
        assertTrue(AppRunner.waitFor(() -> "Kopi Susu".equals(form.binding.nameInput.getText().toString()), 5000));
        form.binding.nameInput.setText("Kopi Gula Aren");
        form.binding.priceInput.setText("21000");
        form.binding.titleText.performClick();
        assertTrue(app.next(10000) instanceof MainActivity);
        assertTrue(waitForText("Kopi Gula Aren"));
        assertTrue(AppRunner.screen(app.current).contains("[Rp21.000]"));
        assertEquals(21000, app.backend.products.get("p-1").getAsJsonObject("price").get("unitPrice").getAsLong());
    }

    /** J28: deleting a product after the confirmation removes it from the backend and the catalog. */
    @Test
    public void deleteProduct() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        manageMode(catalog);
        tap(row(catalog, "Teh Manis").deleteIcon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> find(app.current, "Teh Manis") == null, 5000));
        assertFalse(app.backend.products.containsKey("p-2"));
    }

    /** J29: switching a product's visibility off hides it at the backend and on its row. */
    @Test
    public void hideProduct() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        manageMode(catalog);
        tap(row(catalog, "Roti Bakar").visibilitySwitch);
        assertTrue(AppRunner.waitFor(() -> !app.backend.products.get("p-3").get("visible").getAsBoolean(), 5000));
        manageMode(catalog); // off again: the hidden product can't be ordered
        assertFalse(row(catalog, "Roti Bakar").orderCard.isShown());
        assertTrue(row(catalog, "Kopi Susu").orderCard.isShown());
    }

    /** J30 and J31: a new category with an image appears, is renamed, then deleted with its products. */
    @Test
    public void addRenameAndDeleteCategory() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        MainActivity main = (MainActivity) app.current;
        manageMode(catalog);
        tap(catalog.b.addProductButton);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AddMenuActivity form = (AddMenuActivity) app.next(5000);
        form.binding.nameInput.setText("Kue");
        pickImage(form, form.binding.cameraCard);
        form.binding.saveCard.performClick();
        returnResult(form, main);
        assertNotNull(categoryRow(catalog, "Kue"));
        JsonObject category = app.backend.categories.values().stream().filter(c -> c.get("name").getAsString().equals("Kue")).findFirst().get();
        assertTrue(app.backend.images.containsKey(category.get("imageUrl").getAsString().replaceAll(".*/", "")));

        tap(categoryRow(catalog, "Kue").editButton);
        EditMenuActivity edit = (EditMenuActivity) app.next(5000);
        edit.binding.nameInput.setText("Kue Basah");
        edit.binding.saveCard.performClick();
        returnResult(edit, main);
        assertNotNull(categoryRow(catalog, "Kue Basah"));

        app.backend.products.get("p-2").add("categoryId", category.get("id")); // Teh Manis moved to it meanwhile
        tap(categoryRow(catalog, "Kue Basah").editButton);
        EditMenuActivity delete = (EditMenuActivity) app.next(5000);
        delete.binding.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(delete, main);
        assertTrue(AppRunner.waitFor(() -> categoryIndex(catalog, "Kue Basah") < 0, 5000));
        assertFalse(app.backend.categories.containsKey(category.get("id").getAsString()));
        assertTrue(AppRunner.waitFor(() -> catalog.productAdapter.indexOfProduct("p-2") < 0, 5000));
        assertFalse(app.backend.products.containsKey("p-2"));
    }

    // ---- helpers

    /** Logs in from the start (choosing the store if asked) and waits for the catalog's products. */
    private CatalogFragment catalog(String email, String password) throws Exception {
        app.openMain(email, password);
        assertTrue(waitForText("Kopi Susu"));
        return (CatalogFragment) ((MainActivity) app.current).homeFragment;
    }

    /** Opens the add-product form through the catalog's add button and "Pilih Aksi" and waits for its dropdowns. */
    private AddNewProductActivity addProductForm() throws Exception {
        CatalogFragment catalog = catalog("owner@kedai.test", "owner123");
        assertFalse(catalog.b.addProductButton.isShown());
        manageMode(catalog);
        tap(catalog.b.addProductButton);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pilih Aksi", shadowOf(choose).getTitle().toString());
        shadowOf(choose).clickOnItem(0);
        AddNewProductActivity form = (AddNewProductActivity) app.next(5000);
        assertTrue(AppRunner.waitFor(() -> form.spinner.getCount() == 3 && form.searchableSpinner.getCount() == 2, 5000));
        return form;
    }

    private void manageMode(CatalogFragment catalog) throws Exception {
        tap(catalog.filterSwitch);
        AppRunner.waitFor(() -> false, 500);
    }

    /** Picks a photo from the gallery (the user grants the permission; the gallery answers with an image). */
    private static void pickImage(Activity form, View pickButton) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content:// image can't be read here (Robolectric's file descriptors need --add-opens java.base/java.io),
        // so the gallery answers with the app's own picture.
        Uri image = Uri.parse("android.resource://com.dalrilix.kedaimaster/drawable/coffeeatech");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** Waits for the started activity to finish and hands its result to the activity that started it. */
    private void returnResult(Activity started, Activity caller) throws Exception {
        assertTrue(AppRunner.screen(started), AppRunner.waitFor(started::isFinishing, 10000));
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        app.current = caller;
    }

    private boolean waitForText(String text) throws Exception {
        return AppRunner.waitFor(() -> find(app.current, text) != null, 10000);
    }

    private JsonObject productNamed(String name) {
        return app.backend.products.values().stream().filter(p -> name.equals(p.get("name").getAsString())).findFirst().get();
    }

    private static ProductViewHolder row(CatalogFragment catalog, String name) {
        return (ProductViewHolder) catalog.b.productList.findContainingViewHolder(AppRunner.find(catalog.b.productList, name, true));
    }

    /** Swipes the category strip to the category once it is listed and returns its row (null if not listed). */
    private static CategoryViewHolder categoryRow(CatalogFragment catalog, String name) throws Exception {
        if (!AppRunner.waitFor(() -> categoryIndex(catalog, name) >= 0, 10000)) return null;
        catalog.b.categoryList.scrollToPosition(categoryIndex(catalog, name));
        AppRunner.waitFor(() -> false, 300);
        return (CategoryViewHolder) catalog.b.categoryList.findContainingViewHolder(AppRunner.find(catalog.b.categoryList, name, true));
    }

    private static int categoryIndex(CatalogFragment catalog, String name) {
        for (int i = 0; i < catalog.legacyAdapter.items.size(); i++) {
            if (name.equals(((CategoryItem) catalog.legacyAdapter.items.get(i)).getName())) return i;
        }
        return -1;
    }

    /** The first visible view showing exactly the text. */
    static View find(Activity activity, String text) {
        return AppRunner.find(activity.getWindow().getDecorView(), text, true);
    }

    /** Taps a view a person can see. */
    static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }
}
