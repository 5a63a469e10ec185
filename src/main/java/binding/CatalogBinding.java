/*
 * Holds final references to the views of the catalog screen: the product, category and cart lists,
 * the search box, refresh and progress views, store details and cart totals. The constructor only
 * assigns its arguments. The NonNull and Nullable annotations record which views a caller may rely
 * on and which it must check first. Unlike the other bindings, this class has no getRoot method,
 * so the root field is read directly.
 */
package binding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views of the catalog screen, looked up by CatalogFragment. The nullable ones may be absent from
 * a layout variant.
 */
public final class CatalogBinding {

  /**
   * Read directly as the screen's top-level view, because this class has no getRoot accessor.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final FloatingActionButton addProductButton;

  /**
   * Each Nullable field may hold null, so code that reads it must test for null before calling
   * into the view.
   */
  @Nullable
  public final Button checkoutButton;

  @Nullable
  public final ImageButton menuLeft;

  @Nullable
  public final MaterialCardView updateCard;

  @NonNull
  public final CircleImageView storeLogo;

  @Nullable
  public final ImageView loadingGif;

  @Nullable
  public final CardView cartHeader;

  @Nullable
  public final ConstraintLayout cartLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView categoryList;

  @Nullable
  public final RecyclerView cartList;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView storeName;

  @Nullable
  public final TextView emptyCartText;

  @NonNull
  public final TextView totalText;

  @Nullable
  public final TextView updateText;

  /**
   * The constructor never checks for null, so the NonNull annotations are not enforced at runtime.
   * A null passed for a NonNull view is stored and fails only on first use. Of the 19 parameters,
   * eight may be null.
   */
  public CatalogBinding(CoordinatorLayout root, FloatingActionButton addProductButton, Button checkoutButton,
      ImageButton menuLeft, MaterialCardView updateCard, CircleImageView storeLogo, ImageView loadingGif,
      CardView cartHeader, ConstraintLayout cartLayout, ProgressBar progressBar, RecyclerView categoryList,
      RecyclerView cartList, RecyclerView productList, SearchView searchView, SwipeRefreshLayout swipeRefresh,
      TextView storeName, TextView emptyCartText, TextView totalText, TextView updateText) {
    // Every field is final, so the assignments below are the only time these references are set.
    this.root = root;
    this.addProductButton = addProductButton;
    this.checkoutButton = checkoutButton;
    this.menuLeft = menuLeft;
    this.updateCard = updateCard;
    this.storeLogo = storeLogo;
    this.loadingGif = loadingGif;
    this.cartHeader = cartHeader;
    this.cartLayout = cartLayout;
    this.progressBar = progressBar;
    this.categoryList = categoryList;
    this.cartList = cartList;
    this.productList = productList;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.storeName = storeName;
    this.emptyCartText = emptyCartText;
    this.totalText = totalText;
    this.updateText = updateText;
  }
}
