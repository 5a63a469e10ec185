/*
 * Inflates the dialog layout, checks that each required child view exists, and keeps eight of them
 * in public fields typed as Object, so callers must cast a field back to its view type before use.
 * The static inflate method is the only path shown that builds an instance. It runs the lookups in
 * a fixed order and stops at the first required view that is absent. That view is then reported by
 * resource name in a NullPointerException.
 */
package binding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.datepicker.MaterialCalendar;

/**
 * Holds the views of the dialog layout. The Context constructor fills the same fields with
 * values loaded from styled attributes and a Paint.
 */
public final class DialogBinding {

  /**
   * Holds the inflated layout root; the constructor stores a ConstraintLayout here, but the Object
   * type means every read needs a cast.
   */
  public final Object rootView;

  public final Object checkNotice;

  public final Object buttonPositive;

  public final Object textTitle;

  public final Object cardButton;

  public final Object editInput;

  public final Object editInputAlt;

  public final Object progressBar;

  /**
   * Stores each argument unchanged in the field of the same name and runs no null checks despite
   * the annotations. The parameter order differs from the field order, so arguments must be passed
   * in the order listed here.
   */
  public DialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonPositive,
      @NonNull CardView cardButton, @NonNull EditText editInput, @NonNull CheckBox checkNotice,
      @NonNull ProgressBar progressBar, @NonNull TextView textTitle, @NonNull EditText editInputAlt) {
    this.rootView = rootView;
    this.buttonPositive = buttonPositive;
    this.cardButton = cardButton;
    this.editInput = editInput;
    this.checkNotice = checkNotice;
    this.progressBar = progressBar;
    this.textTitle = textTitle;
    this.editInputAlt = editInputAlt;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, inflate returns the layout's own root view rather
    // than a parent it was added to, and every lookup below searches this root.
    View rootView = inflater.inflate(2131492899, null, false);
    int id;
    // Each required lookup stores its id before searching, so a break out of this labelled block
    // leaves id naming the first missing view. For example, if the header layout is found but the
    // next ImageView is not, id still holds 2131296374 when the block exits, and the error names
    // that resource.
    missingId:
    {
      id = 2131296373;
      LinearLayout layoutHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = 2131296374;
      ImageView imageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = 2131296423;
      TextView textPositive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPositive == null) {
        break missingId;
      }

      id = 2131296438;
      CardView cardButton = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardButton == null) {
        break missingId;
      }

      id = 2131296605;
      LinearLayout layoutButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      // Optional views; their absence is not an error.
      CardView cardContent = (CardView) ViewBindings.findChildViewById(rootView, 2131296607);
      NestedScrollView scrollContent = (NestedScrollView) ViewBindings.findChildViewById(rootView, 2131296608);

      id = 2131296609;
      TextView textPrimary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPrimary == null) {
        break missingId;
      }

      id = 2131296610;
      TextView textSecondary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSecondary == null) {
        break missingId;
      }

      // Optional lookups pass the id straight in and leave id untouched, so a missing optional
      // view can never be named in the error, and its null result is accepted.
      Guideline midLine = (Guideline) ViewBindings.findChildViewById(rootView, 2131296624);

      id = 2131296649;
      ImageView imageIcon1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon1 == null) {
        break missingId;
      }

      id = 2131296650;
      ImageView imageIcon2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon2 == null) {
        break missingId;
      }

      id = 2131296651;
      ImageView imageIcon3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon3 == null) {
        break missingId;
      }

      id = 2131296652;
      ImageView imageIcon4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon4 == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131296703);

      id = 2131296842;
      FrameLayout scrollViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContainer == null) {
        break missingId;
      }

      id = 2131296843;
      // A view with this id that is not an EditText makes the cast throw ClassCastException rather
      // than the missing-view error; a null result casts without error and is caught by the check
      // below.
      EditText editInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = 2131296844;
      CheckBox checkNotice = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkNotice == null) {
        break missingId;
      }

      id = 2131296848;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131296860;
      TextView textTertiary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTertiary == null) {
        break missingId;
      }

      id = 2131296888;
      LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      CardView cardFooter = (CardView) ViewBindings.findChildViewById(rootView, 2131296898);

      id = 2131297031;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = 2131297038;
      TextView textQuaternary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textQuaternary == null) {
        break missingId;
      }

      id = 2131297040;
      TextView buttonNegative = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = 2131297041;
      TextView buttonNeutral = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonNeutral == null) {
        break missingId;
      }

      id = 2131297047;
      TextView textDescriptionHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionHeader == null) {
        break missingId;
      }

      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131297073);

      id = 2131297137;
      TextView textSenary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSenary == null) {
        break missingId;
      }

      id = 2131297172;
      EditText editInputAlt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editInputAlt == null) {
        break missingId;
      }

      id = 2131297175;
      // Only presence is checked here, so no cast is needed. This is the last required lookup, and
      // getting past it means every required view was found.
      View errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups pass, so a layout whose root
      // is another type fails here with ClassCastException instead of the missing-view error.
      return new DialogBinding((ConstraintLayout) rootView, textPositive, cardButton,
          editInput, checkNotice, progressBar, textTitle, editInputAlt);
    }
    // getResourceName turns the integer id into the resource's full name; if no resource has that
    // id, it throws Resources.NotFoundException before the throw below is reached.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled as a NullPointerException carrying the resource name, so code
    // that handles this failure must catch that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
