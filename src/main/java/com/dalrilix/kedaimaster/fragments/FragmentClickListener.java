/*
 * Routes clicks on the discount list screen to one of four actions chosen by the int given at
 * construction: step back a page, step forward a page, open the add-discount screen, or go back.
 * Both paging actions change the fragment's currentPage first and then call applyFilterAndPage(),
 * so the page number and the shown rows stay in step.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Intent;
import android.view.View;

import com.dalrilix.kedaimaster.activitys.AddDiscountActivity;

public final class FragmentClickListener implements View.OnClickListener {
    // 0 = previous page, 1 = next page, 2 = add discount, other = back
    public final int action;
    public final DiscountListFragment fragment;

    public FragmentClickListener(DiscountListFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                DiscountListFragment fragment = (DiscountListFragment) this.fragment;
                // Pages start at 1, so on page 1 the click does nothing and no redraw happens.
                if (fragment.currentPage > 1) {
                    fragment.currentPage--;
                    fragment.applyFilterAndPage();
                    return;
                }
                return;
            case 1:
                DiscountListFragment fragment1 = (DiscountListFragment) this.fragment;
                // pageCount caps forward paging; on page 3 of 3 the click is ignored.
                if (fragment1.currentPage < fragment1.pageCount) {
                    fragment1.currentPage++;
                    fragment1.applyFilterAndPage();
                    return;
                }
                return;
            case 2:
                DiscountListFragment fragment2 = (DiscountListFragment) this.fragment;
                // The screen is started through intentLauncher rather than startActivity, so its
                // result comes back to the callback registered with that launcher.
                fragment2.intentLauncher.launch(new Intent(fragment2.requireContext(), (Class<?>) AddDiscountActivity.class));
                return;
            default:
                // Any action other than 0–2 acts as back, and nothing happens when getActivity() returns
                // null.
                androidx.fragment.app.Fragment activity = this.fragment;
                if (activity.getActivity() != null) {
                    activity.getActivity().onBackPressed();
                    return;
                }
                return;
        }
    }
}
