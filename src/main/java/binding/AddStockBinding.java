package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Views of the add-stock form: the submit card with its label and progress bar, the unit spinner
 * and the name and remarks inputs.
 */
public final class AddStockBinding {

    public final CoordinatorLayout root;
    public final CardView cardSummary;
    public final Spinner uomSpinner;
    public final EditText nameInput;
    public final EditText remarksInput;
    public final ProgressBar progressBar;
    public final TextView titleText;

    public AddStockBinding(CoordinatorLayout root, CardView cardSummary, Spinner uomSpinner, EditText nameInput,
            EditText remarksInput, ProgressBar progressBar, TextView titleText) {
        this.root = root;
        this.cardSummary = cardSummary;
        this.uomSpinner = uomSpinner;
        this.nameInput = nameInput;
        this.remarksInput = remarksInput;
        this.progressBar = progressBar;
        this.titleText = titleText;
    }

    public View getRoot() {
        return root;
    }
}
