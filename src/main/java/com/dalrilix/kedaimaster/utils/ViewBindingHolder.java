package com.dalrilix.kedaimaster.utils;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import me.ibrahimsn.lib.SmoothBottomBar;

/**
 * Views of the main screen: the bottom bar and the offline banner under the root layout.
 */
public final class ViewBindingHolder {

    public final CoordinatorLayout root;
    public final Object primaryView;
    public final Object bannerText;

    public ViewBindingHolder(CoordinatorLayout root, SmoothBottomBar bottomBar, TextView offlineBanner) {
        this.root = root;
        this.primaryView = bottomBar;
        this.bannerText = offlineBanner;
    }

    public View getRoot() {
        return root;
    }
}
