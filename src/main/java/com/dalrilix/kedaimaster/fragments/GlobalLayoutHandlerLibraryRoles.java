/*
 * Global-layout listener that keeps popups placed against their anchors, switching on a type code
 * to pick how the target is cast. After a layout pass, a qualifying popup is shown again in place
 * if its anchor is still visible, and dismissed otherwise. The spinner case instead runs once and
 * then unregisters itself.
 */
package com.dalrilix.kedaimaster.fragments;

import l.C0_2;

// Library roles of GlobalLayoutHandler that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from GlobalLayoutHandler and out of the build.
final class GlobalLayoutHandlerLibraryRoles {
    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.type) {
            case 2: {
                k.e_2 menuPopup = (k.e_2) this.target;
                ArrayList arrayList = menuPopup.q;
                // Acts only when a() is true, the list holds at least one entry and the first
                // entry's a.H is false.
                if (menuPopup.a() && arrayList.size() > 0 && !((k.d) arrayList.get(0)).a.H) {
                    View anchor = menuPopup.x;
                    // If the anchor is gone or hidden, the popup is dismissed instead of being
                    // placed against a view that is not on screen.
                    if (anchor != null && anchor.isShown()) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((k.d) it.next()).a.e();
                        }
                    } else {
                        menuPopup.dismiss();
                    }
                }
                break;
            }
            case 3: {
                k.B_2 popup = (k.B_2) this.target;
                C0_2 listPopup = popup.q;
                if (popup.a() && !listPopup.H) {
                    View anchor = popup.v;
                    if (anchor != null && anchor.isShown()) {
                        listPopup.e();
                    } else {
                        popup.dismiss();
                    }
                }
                break;
            }
            case 4: {
                l.N_2 spinner = (l.N_2) this.target;
                // The popup's text direction and alignment are updated only while the internal
                // popup's a() is false.
                if (!spinner.getInternalPopup().a()) {
                    spinner.o.m(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // Removing the listener limits this case to a single layout pass. The observer
                    // can be null, hence the check.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                break;
            }
            default: {
                l.K_2 dropdownPopup = (l.K_2) this.target;
                View view = dropdownPopup.P;
                // The view must be attached and have a visible rectangle, which
                // getGlobalVisibleRect writes into N. Only then do s() and e() run, in that order.
                if (view.isAttachedToWindow() && view.getGlobalVisibleRect(dropdownPopup.N)) {
                    dropdownPopup.s();
                    dropdownPopup.e();
                } else {
                    dropdownPopup.dismiss();
                }
                break;
            }
        }
    }
}
