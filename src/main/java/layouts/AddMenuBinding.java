/*
 * inflate builds the binding from activity_add_menu by looking up each required child in a fixed
 * order, and the constructor only stores the views it is given. The layout's root is cast to
 * CoordinatorLayout, so it must be that type. The first absent view stops the lookups and is
 * reported by its resource name.
 */
package layouts;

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
 * Views of the add-category form: the image picker card with its preview and placeholder, the
 * name input and the save card with its label and progress bar.
 */
public final class AddMenuBinding {

    public final CoordinatorLayout root;
    public final CardView cameraCard;
    public final CardView saveCard;
    public final ImageView previewImage;
    public final LinearLayout placeholderLayout;
    public final EditText nameInput;
    public final TextView saveText;
    public final ProgressBar progressBar;

    public AddMenuBinding(CoordinatorLayout root, CardView cameraCard, CardView saveCard, ImageView previewImage,
            LinearLayout placeholderLayout, EditText nameInput, TextView saveText, ProgressBar progressBar) {
        this.root = root;
        this.cameraCard = cameraCard;
        this.saveCard = saveCard;
        this.previewImage = previewImage;
        this.placeholderLayout = placeholderLayout;
        this.nameInput = nameInput;
        this.saveText = saveText;
        this.progressBar = progressBar;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and attachToParent false, so the caller must set or attach the
     * returned root itself.
     */
    public static AddMenuBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_add_menu, null, false);
        // id always holds the last id looked up, so after a break it identifies the view that was
        // missing.
        int id;
        // Each failed lookup breaks out of this labelled block, which skips the return and reaches
        // the throw below. The method returns a binding only when all seven views are found.
        missingId: {
            id = R.id.card_pick_image;
            CardView cameraCard = ViewBindings.findChildViewById(rootView, id);
            if (cameraCard == null) {
                break missingId;
            }
            id = R.id.card_save;
            CardView saveCard = ViewBindings.findChildViewById(rootView, id);
            if (saveCard == null) {
                break missingId;
            }
            id = R.id.iv_image;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }
            id = R.id.layout_image_placeholder;
            LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLayout == null) {
                break missingId;
            }
            id = R.id.et_name;
            EditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }
            id = R.id.tv_save;
            TextView saveText = ViewBindings.findChildViewById(rootView, id);
            if (saveText == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            return new AddMenuBinding((CoordinatorLayout) rootView, cameraCard, saveCard, previewImage,
                    placeholderLayout, nameInput, saveText, progressBar);
        }
        // getResourceName turns the numeric id into package:type/entry form. For example, if
        // et_name is absent, the message ends with the package name followed by ":id/et_name".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
