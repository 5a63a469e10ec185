/*
 * Holds the views of the activity_edit_menu layout and builds itself by inflating that layout and
 * looking up each required child by id. inflate checks the children in a fixed order and stops at
 * the first one missing, throwing with that id's resource name. Only when all nine are found is
 * the binding constructed. The fields are final and set once by the constructor.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * Views of the edit-category form: the image picker card with its image and placeholder, the name
 * input, the save and delete cards with their labels, and the progress bar.
 */
public final class CategoryFormBinding {

    /**
     * The inflated layout's top view. inflate casts it, so the layout's root must be a
     * CoordinatorLayout.
     */
    public final CoordinatorLayout root;
    /**
     * Found by card_pick_image, and layoutExtra by layout_image_placeholder, so these field names
     * differ from the ids they come from.
     */
    public final CardView cardSummary;
    public final CardView saveCard;
    public final CardView deleteButton;
    public final ImageView imageIcon;
    public final LinearLayout layoutExtra;
    public final EditText nameInput;
    public final TextView saveLabel;
    public final TextView deleteText;
    public final ProgressBar progressBar;

    /**
     * Stores the views as given without checking them; inflate is the path that ensures none is
     * null.
     */
    public CategoryFormBinding(CoordinatorLayout root, CardView cardSummary, CardView saveCard, CardView deleteButton,
            ImageView imageIcon, LinearLayout layoutExtra, EditText nameInput, TextView saveLabel, TextView deleteText,
            ProgressBar progressBar) {
        this.root = root;
        this.cardSummary = cardSummary;
        this.saveCard = saveCard;
        this.deleteButton = deleteButton;
        this.imageIcon = imageIcon;
        this.layoutExtra = layoutExtra;
        this.nameInput = nameInput;
        this.saveLabel = saveLabel;
        this.deleteText = deleteText;
        this.progressBar = progressBar;
    }

    public View getRoot() {
        return root;
    }

    public static CategoryFormBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must place the returned root
        // itself, e.g. through setContentView(getRoot()).
        View rootView = inflater.inflate(R.layout.activity_edit_menu, null, false);
        int id;
        // Each lookup stores its id first, so breaking out of this block leaves id naming the
        // missing view. For example, a layout without tv_save fails after et_name was found, with
        // tv_save in the message.
        missingId: {
            id = R.id.card_pick_image;
            CardView cardSummary = ViewBindings.findChildViewById(rootView, id);
            if (cardSummary == null) {
                break missingId;
            }
            id = R.id.card_save;
            CardView saveCard = ViewBindings.findChildViewById(rootView, id);
            if (saveCard == null) {
                break missingId;
            }
            id = R.id.card_delete;
            CardView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }
            id = R.id.iv_image;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }
            id = R.id.layout_image_placeholder;
            LinearLayout layoutExtra = ViewBindings.findChildViewById(rootView, id);
            if (layoutExtra == null) {
                break missingId;
            }
            id = R.id.et_name;
            EditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }
            id = R.id.tv_save;
            TextView saveLabel = ViewBindings.findChildViewById(rootView, id);
            if (saveLabel == null) {
                break missingId;
            }
            id = R.id.tv_delete;
            TextView deleteText = ViewBindings.findChildViewById(rootView, id);
            if (deleteText == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            return new CategoryFormBinding((CoordinatorLayout) rootView, cardSummary, saveCard, deleteButton, imageIcon,
                    layoutExtra, nameInput, saveLabel, deleteText, progressBar);
        }
        // Reached only through a break, so id is the first absent view. getResourceName gives it
        // in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
