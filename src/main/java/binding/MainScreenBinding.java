/*
 * Holds the views of the main screen in public final fields, all filled once by a constructor that
 * assigns each of its thirty arguments to one field without checks. No inflation or lookup is
 * shown here, so whoever builds an instance must supply every view itself. Fields from frameTop on
 * carry no @NonNull annotation, so code that reads them should not assume they hold a non-null
 * value.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class MainScreenBinding {

  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final CardView cardHeader;

  @NonNull
  public final CardView cardSearch;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final FrameLayout frameBottom;

  @NonNull
  public final ImageView imageEmpty;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerMain;

  @NonNull
  public final RecyclerView recyclerSecondary;

  @NonNull
  public final Spinner spinnerFilter;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView labelPrimary;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelEmpty;

  public final FrameLayout frameTop;

  public final SearchView searchView;

  public final View divider;

  public final ExtendedFloatingActionButton fabExtended;
  public final TextView labelSecondary;

  public final TextView labelTertiary;

  public final TextView labelQuaternary;

  public final TextView labelQuinary;

  public final TextView labelSenary;

  public final TextView labelSeptenary;

  /**
   * Arguments are positional, and their order differs from the field declarations; fabExtended,
   * for example, is the fourth argument but is declared near the end. A view passed in the wrong
   * slot still compiles whenever the types match, which is easy with the many TextView and
   * LinearLayout parameters.
   */
  public MainScreenBinding(CoordinatorLayout rootView, ImageButton backButton, CardView cardHeader, ExtendedFloatingActionButton fabExtended, TextView titleText, TextView subtitleText, CardView cardSearch, LinearLayout layoutTop, LinearLayout layoutBottom, ImageView imageLogo, TextView labelEmpty, LinearLayout layoutEmpty, ImageView imageEmpty, LinearLayout layoutContent, FrameLayout frameTop, FrameLayout frameBottom, ProgressBar progressLoading, RecyclerView recyclerMain, RecyclerView recyclerSecondary, SearchView searchView, View divider, Spinner spinnerFilter, SwipeRefreshLayout refreshLayout, TextView labelPrimary, TextView labelSecondary, TextView labelTertiary, TextView labelQuaternary, TextView labelQuinary, TextView labelSenary, TextView labelSeptenary) {
    this.root = rootView;
    this.backButton = backButton;
    this.cardHeader = cardHeader;
    this.fabExtended = fabExtended;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.cardSearch = cardSearch;
    this.layoutTop = layoutTop;
    this.layoutBottom = layoutBottom;
    this.imageLogo = imageLogo;
    this.labelEmpty = labelEmpty;
    this.layoutEmpty = layoutEmpty;
    this.imageEmpty = imageEmpty;
    this.layoutContent = layoutContent;
    this.frameTop = frameTop;
    this.frameBottom = frameBottom;
    this.progressLoading = progressLoading;
    this.recyclerMain = recyclerMain;
    this.recyclerSecondary = recyclerSecondary;
    this.searchView = searchView;
    this.divider = divider;
    this.spinnerFilter = spinnerFilter;
    // The refreshLayout parameter is stored under the field name swipeRefresh.
    this.swipeRefresh = refreshLayout;
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
    this.labelTertiary = labelTertiary;
    this.labelQuaternary = labelQuaternary;
    this.labelQuinary = labelQuinary;
    this.labelSenary = labelSenary;
    this.labelSeptenary = labelSeptenary;
  }
}
