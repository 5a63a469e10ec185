package com.dalrilix.kedaimaster.fragments;

import l.C0_2;
import l.r0_2;

// Library roles of SpinnerItemSelectListener that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from SpinnerItemSelectListener and out of the build.
final class SpinnerItemSelectListenerLibraryRoles {
    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        switch (type) {
            default:
                ((SearchView) target).o(position);
                break;
            case 1:
                // -1 is AdapterView.INVALID_POSITION, meaning no row is selected, so the drop-down
                // is left as it is.
                if (position == -1) {
                    break;
                }
                final r0_2 dropDownList = ((C0_2) target).l_3;
                if (dropDownList != null) {
                    dropDownList.setListSelectionHidden(false);
                    return;
                }
                break;
        }
    }
}
