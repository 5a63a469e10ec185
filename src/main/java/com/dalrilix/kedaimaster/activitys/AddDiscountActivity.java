/*
 * Shows a form that creates or edits a discount. onCreate binds every required layout view and
 * fills a type spinner with percent and nominal options. Each clickable view gets a shared click
 * listener that is told apart by an integer code. onCreate also queues a network request whose two
 * handlers get this activity. In edit mode it decodes the discount_json extra with Gson and fills
 * in the fields, dates, the single selected product, the spinner choice and the active switch.
 * showProducts replaces the product list, and showDatePicker opens a date dialog whose listener is
 * told which date is being picked.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ClientHolder;
import androidx.appcompat.app.AppCompatActivity;
import binding.AddDiscountBinding;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.models.ActiveDiscount;
import com.google.gson.Gson;
import prefs.PreferenceStore;
import com.android.volley.DefaultRetryPolicy;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.Calendar;

public class AddDiscountActivity extends AppCompatActivity {
  public static final int ZERO;

  /**
   * Stays null until every required view has been found in onCreate, and that null is how the
   * missing-view check detects a failed lookup.
   */
  public AddDiscountBinding binding;
  
  public PreferenceStore sessionManager;
  
  public Gson jsonHelper;
  
  public ApiClient repository;
  
  public ArrayList<com.dalrilix.kedaimaster.models.ProductItem> items = new ArrayList();
  
  /**
   * Holds product ids as strings; in edit mode it is cleared and given only the one id of the
   * discount being edited.
   */
  public final ArrayList selectedProductIds = new ArrayList();
  
  public boolean dirty = false;
  
  /**
   * Null until a date is chosen or loaded; a date loaded from an existing discount keeps only the
   * first ten characters of the stored value.
   */
  public String startDate = null;
  
  public String endDate = null;
  
  /**
   * Both this flag and discountId are read from the launching intent in onCreate; discountId is
   * null when the discount_id extra is absent.
   */
  public boolean editMode = false;
  
  public String discountId = null;
  
  static {
    ZERO = 0;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated without a parent, so the root can be handed to setContentView once all its bindings
    // are confirmed.
    View root = getLayoutInflater().inflate(2131492892, null, false);
    // Each required view is looked up in turn; the first missing one aborts with its id.
    int id;
    // After a break, id still holds the last id tried, so it names the view that was not found;
    // views that are only checked for presence are not passed to the binding.
    findViews: {
      id = 2131296335;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) break findViews;
      id = 2131296377;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(root, id);
      if (backButton == null) break findViews;
      id = 2131296397;
      TextView cardActionText = (TextView) ViewBindings.findChildViewById(root, id);
      if (cardActionText == null) break findViews;
      id = 2131296398;
      CardView actionCard = (CardView) ViewBindings.findChildViewById(root, id);
      if (actionCard == null) break findViews;
      id = 2131296425;
      TextView submitText = (TextView) ViewBindings.findChildViewById(root, id);
      if (submitText == null) break findViews;
      id = 2131296426;
      if ((CardView) ViewBindings.findChildViewById(root, id) == null) break findViews;
      id = 2131296433;
      TextView selectorText = (TextView) ViewBindings.findChildViewById(root, id);
      if (selectorText == null) break findViews;
      id = 2131296443;
      LinearLayout selectorLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (selectorLayout == null) break findViews;
      id = 2131296582;
      EditText descriptionInput = (EditText) ViewBindings.findChildViewById(root, id);
      if (descriptionInput == null) break findViews;
      id = 2131296583;
      EditText nameInput = (EditText) ViewBindings.findChildViewById(root, id);
      if (nameInput == null) break findViews;
      id = 2131296584;
      EditText valueInput = (EditText) ViewBindings.findChildViewById(root, id);
      if (valueInput == null) break findViews;
      id = 2131296587;
      EditText minQtyInput = (EditText) ViewBindings.findChildViewById(root, id);
      if (minQtyInput == null) break findViews;
      id = 2131296625;
      if ((LinearLayout) ViewBindings.findChildViewById(root, id) == null) break findViews;
      id = 2131296637;
      ImageView secondaryIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (secondaryIcon == null) break findViews;
      id = 2131296683;
      LinearLayout editModeLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (editModeLayout == null) break findViews;
      id = 2131296913;
      RecyclerView productList = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (productList == null) break findViews;
      id = 2131296929;
      SearchView productSearch = (SearchView) ViewBindings.findChildViewById(root, id);
      if (productSearch == null) break findViews;
      id = 2131296968;
      Spinner typeSpinner = (Spinner) ViewBindings.findChildViewById(root, id);
      if (typeSpinner == null) break findViews;
      id = 2131296988;
      if ((CardView) ViewBindings.findChildViewById(root, id) == null) break findViews;
      id = 2131297000;
      SwitchCompat activeSwitch = (SwitchCompat) ViewBindings.findChildViewById(root, id);
      if (activeSwitch == null) break findViews;
      id = 2131297106;
      TextView endDateText = (TextView) ViewBindings.findChildViewById(root, id);
      if (endDateText == null) break findViews;
      id = 2131297109;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) break findViews;
      id = 2131297114;
      TextView labelText = (TextView) ViewBindings.findChildViewById(root, id);
      if (labelText == null) break findViews;
      id = 2131297139;
      TextView selectedProductsText = (TextView) ViewBindings.findChildViewById(root, id);
      if (selectedProductsText == null) break findViews;
      id = 2131297141;
      TextView startDateText = (TextView) ViewBindings.findChildViewById(root, id);
      if (startDateText == null) break findViews;
      id = 2131297161;
      TextView footerText = (TextView) ViewBindings.findChildViewById(root, id);
      if (footerText == null) break findViews;
      // Reached only when all checks pass; the cast assumes the inflated root is a
      // CoordinatorLayout.
      binding = new AddDiscountBinding((CoordinatorLayout) root, contentLayout, backButton, cardActionText, actionCard,
          submitText, selectorText, selectorLayout, descriptionInput, nameInput, valueInput, minQtyInput,
          secondaryIcon, editModeLayout, productList, productSearch, typeSpinner, activeSwitch, endDateText,
          titleText, labelText, selectedProductsText, startDateText, footerText);
    }
    // A null binding means the labelled block was left early; the resource name of the failing id
    // makes the exception message point at the missing view.
    if (binding == null) {
      String resourceName = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    setContentView(root);
    // The action bar is hidden because the layout provides its own title text and back button.
    if (getSupportActionBar() != null)
      getSupportActionBar().hide(); 
    sessionManager = new PreferenceStore(this);
    jsonHelper = new Gson();
    repository = new ApiClient(this, 7);
    // Defaults to false when the intent has no edit_mode extra.
    this.editMode = getIntent().getBooleanExtra("edit_mode", false);
    this.discountId = getIntent().getStringExtra("discount_id");
    Window window = getWindow();
    window.addFlags(-2147483648);
    window.setStatusBarColor(getColor(2131034665));
   
    // Spinner position 0 is percent and 1 is nominal; the edit-mode branch below relies on this
    // order when it maps the stored type.
    String[] tipe = { "Persen (%)", "Nominal (Rp)" };
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 17367048, tipe);
    adapter.setDropDownViewResource(17367049);
    binding.typeSpinner.setAdapter(adapter);
    binding.typeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
    // The same listener class serves the selector, both date texts, submit, action text and back
    // button, each instance given its own code from 0 to 6.
    binding.selectorLayout.setOnClickListener(new AddDiscountClickListener(this, 4));
    binding.startDateText.setOnClickListener(new AddDiscountClickListener(this, 6));
    binding.endDateText.setOnClickListener(new AddDiscountClickListener(this, 0));
    binding.selectorText.setOnClickListener(new AddDiscountClickListener(this, 5));
    binding.productSearch.setOnQueryTextListener(new ProductSearchListener(this, 0));
    // The two handlers are the same class, told apart by mode 0 and 1, and are passed to the
    // request in that order; the request is sent on every onCreate in both modes.
    ResponseHandler responseHandler = new ResponseHandler(this, 0);
    ResponseHandler errorListener = new ResponseHandler(this, 1);
    AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest(this, responseHandler, errorListener);
    // Volley waits 10000 ms and then retries once; with a backoff multiplier of 1.0 the retry
    // timeout grows to 10000 + 10000 × 1.0 = 20000 ms.
    authenticatedRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
    // The request joins the shared queue from ClientHolder, so its response arrives asynchronously
    // after onCreate returns.
    ClientHolder.getInstance(this).getVolleyQueue().add(authenticatedRequest);
    if (this.editMode) {
      binding.titleText.setText("Edit Diskon");
      binding.submitText.setText("Simpan Perubahan");
      binding.actionCard.setVisibility(View.VISIBLE);
      binding.editModeLayout.setVisibility(View.VISIBLE);
      String discountJson = getIntent().getStringExtra("discount_json");
      // Without a discount_json extra the form stays empty even in edit mode; only the edit titles
      // and the edit-only views change.
      if (discountJson != null) {
        ActiveDiscount discount = (ActiveDiscount)jsonHelper.fromJson(discountJson, ActiveDiscount.class);
        binding.discountNameInput.setText((CharSequence)discount.getName());
        binding.discountValueInput.setText(String.valueOf(discount.getDiscountValue()));
        binding.descriptionInput.setText((CharSequence)discount.getDescription());
        binding.minQtyInput.setText(String.valueOf(discount.getMinPurchaseQty()));
        if (discount.getStartDate() != null && !discount.getStartDate().isEmpty()) {
          // Keeps only the date part, so a value in yyyy-MM-ddTHH:mm:ss form becomes yyyy-MM-dd; a
          // non-empty value shorter than ten characters throws StringIndexOutOfBoundsException.
          this.startDate = discount.getStartDate().substring(0, 10);
          binding.startDateText.setText(this.startDate);
        } 
        if (discount.getEndDate() != null && !discount.getEndDate().isEmpty()) {
          this.endDate = discount.getEndDate().substring(0, 10);
          binding.endDateText.setText(this.endDate);
        } 
        // A discount carries at most one product id, so the selection is reset to that single id
        // and the count text is set to one.
        if (discount.getProductId() != null) {
          selectedProductIds.clear();
          selectedProductIds.add(String.valueOf(discount.getProductId()));
          binding.selectedProductCountText.setText("1 produk dipilih");
        } 
        // equalsIgnoreCase returns false for a null type, so FIXED selects nominal (position 1)
        // while null or any other type falls back to percent (position 0).
        if ("fixed".equalsIgnoreCase(discount.getDiscountType())) {
          binding.typeSpinner.setSelection(1);
        } else {
          binding.typeSpinner.setSelection(0);
        } 
        binding.activeSwitch.setChecked(discount.isActive());
      } 
    } else {
      // In create mode the action card and edit-only layout are GONE, so they also take no space
      // in the layout.
      binding.actionCard.setVisibility(View.GONE);
      binding.editModeLayout.setVisibility(View.GONE);
    } 
    // These three listeners are attached after the edit-mode branch, so they apply in both modes.
    binding.submitText.setOnClickListener(new AddDiscountClickListener(this, 1));
    binding.cardActionText.setOnClickListener(new AddDiscountClickListener(this, 2));
    binding.backButton.setOnClickListener(new AddDiscountClickListener(this, 3));
  }
  
  public final void showProducts(ArrayList products) {
    // Each call installs a fresh layout manager and adapter, so the list shows exactly the
    // products passed in and replaces any earlier list.
    binding.productList.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(this));
    ProductSelectAdapter adapter = new ProductSelectAdapter(this, products);
    binding.productList.setAdapter((RecyclerView.Adapter)adapter);
  }
  
  public final void showDatePicker(boolean isStart) {
    Calendar cal = Calendar.getInstance();
    // The dialog opens on today's year, zero-based month and day; isStart goes to the date
    // listener so it knows whether the pick sets the start or the end date.
    DatePickerDialog dp = new DatePickerDialog(this, new AddDiscountDateSetListener(this, isStart), cal.get(1), cal.get(2), cal.get(5));
    dp.show();
  }
}
