/*
 * Holds final references to the views of one add/edit discount layout, so screen code can reach
 * each widget through a named field. The constructor stores every argument unchanged, and getRoot
 * hands back the top-level CoordinatorLayout. Nothing here inflates, validates or changes a view,
 * so listeners, text and visibility are set by whoever holds the instance.
 */
package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the add/edit discount screen (activity_add_discount): the form fields, the advanced
 * options toggle, the date labels, the product picker and the edit-mode delete card.
 */
public final class AddDiscountBinding {

    /**
     * Like every field here, root is final and set once in the constructor. A layout inflated
     * again needs a new binding, because these fields cannot be reassigned.
     */
    public final CoordinatorLayout root;
    public final LinearLayout advancedOptionsLayout;
    public final ImageView backButton;
    public final TextView cardActionText;
    public final CardView actionCard;
    public final TextView submitText;
    public final TextView selectorText;
    public final LinearLayout selectorLayout;
    public final EditText descriptionInput;
    public final EditText discountNameInput;
    public final EditText discountValueInput;
    public final EditText minQtyInput;
    /**
     * Nothing in this class ties this arrow to advancedOptionsLayout, so showing the options and
     * turning the arrow are two separate updates for the caller.
     */
    public final ImageView advancedOptionsArrow;
    public final LinearLayout editModeLayout;
    public final RecyclerView productList;
    public final SearchView productSearch;
    public final Spinner typeSpinner;
    public final SwitchCompat activeSwitch;
    public final TextView endDateText;
    public final TextView titleText;
    public final TextView discountValueHint;
    public final TextView selectedProductCountText;
    public final TextView startDateText;
    public final TextView discountUnitText;

    /**
     * The 24 parameters follow the field order one to one. Several share a type (nine TextViews,
     * four EditTexts, three LinearLayouts, two ImageViews), so swapping two of those arguments
     * still compiles but binds the wrong view.
     */
    public AddDiscountBinding(CoordinatorLayout root, LinearLayout advancedOptionsLayout, ImageView backButton,
            TextView cardActionText, CardView actionCard, TextView submitText, TextView selectorText,
            LinearLayout selectorLayout, EditText descriptionInput, EditText discountNameInput,
            EditText discountValueInput, EditText minQtyInput, ImageView advancedOptionsArrow,
            LinearLayout editModeLayout, RecyclerView productList, SearchView productSearch, Spinner typeSpinner,
            SwitchCompat activeSwitch, TextView endDateText, TextView titleText, TextView discountValueHint,
            TextView selectedProductCountText, TextView startDateText, TextView discountUnitText) {
        // No argument is checked for null. A null view is stored as is and fails only when a
        // caller dereferences that field.
        this.root = root;
        this.advancedOptionsLayout = advancedOptionsLayout;
        this.backButton = backButton;
        this.cardActionText = cardActionText;
        this.actionCard = actionCard;
        this.submitText = submitText;
        this.selectorText = selectorText;
        this.selectorLayout = selectorLayout;
        this.descriptionInput = descriptionInput;
        this.discountNameInput = discountNameInput;
        this.discountValueInput = discountValueInput;
        this.minQtyInput = minQtyInput;
        this.advancedOptionsArrow = advancedOptionsArrow;
        this.editModeLayout = editModeLayout;
        this.productList = productList;
        this.productSearch = productSearch;
        this.typeSpinner = typeSpinner;
        this.activeSwitch = activeSwitch;
        this.endDateText = endDateText;
        this.titleText = titleText;
        this.discountValueHint = discountValueHint;
        this.selectedProductCountText = selectedProductCountText;
        this.startDateText = startDateText;
        this.discountUnitText = discountUnitText;
    }

    /**
     * Returns the stored root itself on every call, typed as View, the same object held in the
     * root field.
     */
    public View getRoot() {
        return root;
    }
}
