package app.runnable;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

// Library roles of IndexedTaskRunnable that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from IndexedTaskRunnable and out of the build.
final class IndexedTaskRunnableLibraryRoles {
    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                // When p.get() returns null, nothing happens.
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.z(view, this.index, false);
                    return;
                }
                return;
        }
    }
}
