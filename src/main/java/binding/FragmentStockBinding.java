/*
 * A plain holder of public view references for a screen with a list, search box, pull-to-refresh,
 * add button, edit switch, loading and empty states. Nothing here finds or inflates views; code
 * outside assigns every field.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views of the stock list screen. The fields are filled one by one after every required view has
 * been found.
 */
public final class FragmentStockBinding {

    public CoordinatorLayout root;
    public FloatingActionButton addButton;
    public ImageView guideCloseButton;
    public GifImageView emptyGif;
    public CardView swipeGuideCard;
    public LinearLayout editModeLayout;
    public LinearLayout loadingLayout;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefresh;
    public SwitchCompat editSwitch;
    public TextView emptyText;

    /**
     * Returns null until root has been assigned, because no constructor sets any field and this
     * does no lookup.
     */
    public View getRoot() {
        return root;
    }
}
