package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of the discount list screen: the add and back buttons, the paging arrows and label, the
 * search box, the list with its empty state and the expired-discount warning.
 */
public final class FragmentDiscountBinding {

    public final CoordinatorLayout root;
    public final FloatingActionButton addButton;
    public final ImageView backButton;
    public final ImageView prevPageButton;
    public final ImageView nextPageButton;
    public final LinearLayout emptyStateLayout;
    public final EditText searchInput;
    public final RecyclerView discountList;
    public final TextView pageInfoText;
    public final TextView expiredWarningText;
    public final CardView expiredWarningCard;

    public FragmentDiscountBinding(CoordinatorLayout root, FloatingActionButton addButton, ImageView backButton,
            ImageView prevPageButton, ImageView nextPageButton, LinearLayout emptyStateLayout, EditText searchInput,
            RecyclerView discountList, TextView pageInfoText, TextView expiredWarningText, CardView expiredWarningCard) {
        this.root = root;
        this.addButton = addButton;
        this.backButton = backButton;
        this.prevPageButton = prevPageButton;
        this.nextPageButton = nextPageButton;
        this.emptyStateLayout = emptyStateLayout;
        this.searchInput = searchInput;
        this.discountList = discountList;
        this.pageInfoText = pageInfoText;
        this.expiredWarningText = expiredWarningText;
        this.expiredWarningCard = expiredWarningCard;
    }

    public View getRoot() {
        return root;
    }
}
