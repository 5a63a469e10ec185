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
 * Views of the discount list screen (field names as the fragment reads them: cache = back button,
 * responseDelivery/networkDelivery = previous/next page, cacheQueue = search box, statusView = page label): the add and back buttons, the paging arrows and label, the
 * search box, the list with its empty state and the expired-discount warning.
 */
public final class FragmentDiscountBinding {

    public final CoordinatorLayout sequenceCounter;
    public final FloatingActionButton networkQueue;
    public final ImageView cache;
    public final ImageView responseDelivery;
    public final ImageView networkDelivery;
    public final LinearLayout finishedRequests;
    public final EditText cacheQueue;
    public final RecyclerView dispatchers;
    public final TextView statusView;
    public final TextView expiredWarningText;
    public final CardView expiredWarningCard;

    public FragmentDiscountBinding(CoordinatorLayout root, FloatingActionButton addButton, ImageView backButton,
            ImageView prevPageButton, ImageView nextPageButton, LinearLayout emptyStateLayout, EditText searchInput,
            RecyclerView discountList, TextView pageInfoText, TextView expiredWarningText, CardView expiredWarningCard) {
        this.sequenceCounter = root;
        this.networkQueue = addButton;
        this.cache = backButton;
        this.responseDelivery = prevPageButton;
        this.networkDelivery = nextPageButton;
        this.finishedRequests = emptyStateLayout;
        this.cacheQueue = searchInput;
        this.dispatchers = discountList;
        this.statusView = pageInfoText;
        this.expiredWarningText = expiredWarningText;
        this.expiredWarningCard = expiredWarningCard;
    }

    public View getRoot() {
        return sequenceCounter;
    }
}
