/*
 * Inflates the form layout, checks that its required child views exist, and keeps the found views,
 * with the CoordinatorLayout root, in typed final fields that are readable directly and through
 * getRoot. The lookups run in a fixed order inside a labelled block. The first absent required
 * view ends the block with id still naming it. inflate then throws a NullPointerException carrying
 * that view's resource name, while one ScrollView lookup is optional and never causes a failure.
 */
package binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class FormLayoutBinding {

  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CardView cardDetails;

  @NonNull
  public final CardView cardSummary;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final LinearLayout layoutExtra;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final View separatorView;

  @NonNull
  public final EditText stockInput;

  @NonNull
  public final EditText priceInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText buyPriceInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchCompat switchEnabled;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SearchableSpinner spinnerCategory;

  /**
   * Parameters are positional, and several are stored under different names: inputName goes to
   * nameInput, inputEmail to priceInput, inputPhone to buyPriceInput and inputAddress to
   * stockInput. A caller who orders arguments by field name instead of by this parameter list
   * would put inputs in the wrong fields.
   */
  public FormLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView cardDetails,
      @NonNull CardView cardSummary, @NonNull View dividerView, @NonNull ImageView imageIcon,
      @NonNull View separatorView, @NonNull ProgressBar progressBar, @NonNull EditText inputName,
      @NonNull EditText inputEmail, @NonNull LinearLayout layoutExtra, @NonNull EditText inputPhone,
      @NonNull EditText inputAddress, @NonNull SearchableSpinner spinnerCategory,
      @NonNull SwitchCompat switchEnabled, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull LinearLayout layoutFooter) {
    this.rootView = rootView;
    this.cardDetails = cardDetails;
    this.cardSummary = cardSummary;
    this.dividerView = dividerView;
    this.imageIcon = imageIcon;
    this.separatorView = separatorView;
    this.progressBar = progressBar;
    this.nameInput = inputName;
    this.priceInput = inputEmail;
    this.layoutExtra = layoutExtra;
    this.buyPriceInput = inputPhone;
    this.stockInput = inputAddress;
    this.spinnerCategory = spinnerCategory;
    this.switchEnabled = switchEnabled;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.layoutFooter = layoutFooter;
  }

  /**
   * Returns the root stored by the constructor; when the instance comes from inflate, this is the
   * inflated layout's own root view.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, inflate returns the layout's root itself, and
    // every lookup below searches that root.
    View rootView = inflater.inflate(2131492894, null, false);
    int id;
    // Setting id before each required lookup is what lets the code after the block report the
    // right view. A new required lookup must follow the same pattern, or a failure would be blamed
    // on the previous id.
    missingId: {
      id = 2131296331;
      CardView cardDetails = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardDetails == null) {
        break missingId;
      }

      id = 2131296427;
      CardView cardSummary = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardSummary == null) {
        break missingId;
      }

      id = 2131296470;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131296639;
      ImageView imageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = 2131296701;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root of another type throws ClassCastException
      // only after the five views before it are found. Moving this line changes which error a
      // malformed layout produces.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      id = 2131296848;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131296864;
      EditText inputName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = 2131296867;
      EditText inputEmail = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      // Optional view; its absence is not an error.
      ScrollView nestedScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, 2131296897);

      id = 2131296986;
      LinearLayout layoutExtra = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutExtra == null) {
        break missingId;
      }

      id = 2131296987;
      EditText inputPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = 2131296988;
      CardView cardAddress = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardAddress == null) {
        break missingId;
      }

      id = 2131296989;
      EditText inputAddress = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputAddress == null) {
        break missingId;
      }

      id = 2131296990;
      SearchableSpinner spinnerCategory = (SearchableSpinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      id = 2131297002;
      SwitchCompat switchEnabled = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = 2131297030;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297143;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297169;
      LinearLayout layoutFooter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list, not the field declarations;
      // root is the CoordinatorLayout cast from the inflated view above.
      return new FormLayoutBinding(root, cardDetails, cardSummary, dividerView, imageIcon,
          separatorView, progressBar, inputName, inputEmail, layoutExtra, inputPhone, inputAddress,
          spinnerCategory, switchEnabled, titleText, subtitleText, layoutFooter);
    }
    // If the id has no resource entry, getResourceName throws Resources.NotFoundException instead
    // of reaching the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
