/*
 * Holds final references to the account screen's setting rows, logout button, name and identifier
 * texts and update indicator. The constructor stores each argument as given, and getRoot returns
 * the CoordinatorLayout. No view is inflated, checked or changed here.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the account screen that are used after inflation: the setting rows, the logout button,
 * the user's name and identifier and the update badge.
 */
public final class FragmentAccountBinding {

    public final CoordinatorLayout rootView;
    public final ConstraintLayout layoutProfile;
    public final ConstraintLayout layoutAdmin;
    public final MaterialButton buttonLogout;
    public final ConstraintLayout layoutSettings;
    public final TextView emailText;
    public final ImageView updateIndicator;
    public final ConstraintLayout layoutHelp;
    public final TextView usernameText;

    /**
     * Four of the nine parameters are ConstraintLayouts, so the order of the profile, admin,
     * settings and help rows must match the field order, or the rows are bound to the wrong views.
     */
    public FragmentAccountBinding(CoordinatorLayout rootView, ConstraintLayout layoutProfile,
            ConstraintLayout layoutAdmin, MaterialButton buttonLogout, ConstraintLayout layoutSettings,
            TextView emailText, ImageView updateIndicator, ConstraintLayout layoutHelp, TextView usernameText) {
        this.rootView = rootView;
        this.layoutProfile = layoutProfile;
        this.layoutAdmin = layoutAdmin;
        this.buttonLogout = buttonLogout;
        this.layoutSettings = layoutSettings;
        this.emailText = emailText;
        this.updateIndicator = updateIndicator;
        this.layoutHelp = layoutHelp;
        this.usernameText = usernameText;
    }

    public View getRoot() {
        // Returns the stored root as a View, the same object on every call.
        return rootView;
    }
}
