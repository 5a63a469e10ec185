package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

// Stand-in for androidx.viewbinding:viewbinding (not served here): the one helper generated view
// bindings call, finding a view by id among a root's direct children.
public final class ViewBindings {

    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
