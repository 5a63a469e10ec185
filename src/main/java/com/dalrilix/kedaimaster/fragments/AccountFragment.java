/*
 * Builds the signed-in user's account screen. onCreateView inflates the layout, checks that each
 * required child view exists, and keeps the ones it uses in a FragmentAccountBinding.
 * refreshUserInfo then fills in the name, the identifier, the admin panel and the update indicator
 * from sessionManager. onResume runs that refresh again and registers updateReceiver for the
 * update-status broadcast, and onPause unregisters it. The five tappable areas are wired to
 * SettingsClickListener with codes 0 to 4. logout wipes the whole preference store and replaces
 * the hosting activity with LoginActivity.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.UpdateManager;

import de.hdodenhof.circleimageview.CircleImageView;

import binding.FragmentAccountBinding;
import prefs.PreferenceStore;
import androidx.viewbinding.ViewBindings;

public class AccountFragment extends Fragment {

    /**
     * Null until onCreateView has found every required view; refreshUserInfo and the click wiring
     * read it, so refreshUserInfo must not run before onCreateView.
     */
    public FragmentAccountBinding binding;
    /**
     * Created in onCreateView just before the first refreshUserInfo call; it supplies both the
     * access token and the update_available flag.
     */
    public PreferenceStore sessionManager;

    /**
     * A single instance lives as long as the fragment, so onPause unregisters exactly the object
     * that onResume registered.
     */
    public final AppUpdateReceiver updateReceiver = new AppUpdateReceiver(1, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Not attached to container (false), because the fragment framework attaches the returned
        // root view itself.
        View view = inflater.inflate(2131492940, container, false);
        // Each required child view is looked up in turn; the first missing one is reported below
        int id = 2131296383;
        // id is set before each lookup, so when a lookup returns null the chain falls through to
        // the end with id still holding that view's ID. For example, if the logout button is
        // missing, id holds the button's ID and the exception names it.
        ConstraintLayout layoutProfile = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131296383);
        if (layoutProfile != null) {
            id = 2131296405;
            ConstraintLayout layoutAdmin = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131296405);
            if (layoutAdmin != null) {
                id = 2131296409;
                MaterialButton buttonLogout = (MaterialButton) ViewBindings.findChildViewById(view, 2131296409);
                if (buttonLogout != null) {
                    id = 2131296459;
                    // These cards, like several image views below, are only checked for presence
                    // and are not kept in the binding, but the layout must still contain them or
                    // view creation fails.
                    if ((CardView) ViewBindings.findChildViewById(view, 2131296459) != null) {
                        id = 2131296460;
                        if ((CardView) ViewBindings.findChildViewById(view, 2131296460) != null) {
                            id = 2131296463;
                            if ((CardView) ViewBindings.findChildViewById(view, 2131296463) != null) {
                                id = 2131296464;
                                if ((CardView) ViewBindings.findChildViewById(view, 2131296464) != null) {
                                    id = 2131296560;
                                    ConstraintLayout layoutSettings = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131296560);
                                    if (layoutSettings != null) {
                                        id = 2131296566;
                                        TextView emailText = (TextView) ViewBindings.findChildViewById(view, 2131296566);
                                        if (emailText != null) {
                                            id = 2131296652;
                                            if ((ImageView) ViewBindings.findChildViewById(view, 2131296652) != null) {
                                                id = 2131296654;
                                                if ((ImageView) ViewBindings.findChildViewById(view, 2131296654) != null) {
                                                    id = 2131296655;
                                                    if ((ImageView) ViewBindings.findChildViewById(view, 2131296655) != null) {
                                                        id = 2131296656;
                                                        if ((ImageView) ViewBindings.findChildViewById(view, 2131296656) != null) {
                                                            id = 2131296677;
                                                            if ((ImageView) ViewBindings.findChildViewById(view, 2131296677) != null) {
                                                                id = 2131296678;
                                                                ImageView updateIndicator = (ImageView) ViewBindings.findChildViewById(view, 2131296678);
                                                                if (updateIndicator != null) {
                                                                    id = 2131296716;
                                                                    if ((ImageView) ViewBindings.findChildViewById(view, 2131296716) != null) {
                                                                        id = 2131296868;
                                                                        if ((CircleImageView) ViewBindings.findChildViewById(view, 2131296868)
                                                                                != null) {
                                                                            id = 2131296945;
                                                                            ConstraintLayout layoutHelp = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                                    2131296945);
                                                                            if (layoutHelp != null) {
                                                                                id = 2131297171;
                                                                                TextView usernameText = (TextView) ViewBindings.findChildViewById(view,
                                                                                        2131297171);
                                                                                if (usernameText != null) {
                                                                                    // Nine views reach the binding: the root, cast to
                                                                                    // CoordinatorLayout, plus the eight views the
                                                                                    // fragment reads or wires up.
                                                                                    binding = new FragmentAccountBinding((CoordinatorLayout) view,
                                                                                            layoutProfile, layoutAdmin, buttonLogout, layoutSettings,
                                                                                            emailText, updateIndicator, layoutHelp, usernameText);
                                                                                    sessionManager = new PreferenceStore(getActivity());

                                                                                    // Fills the views once at creation; onResume repeats
                                                                                    // this so that changes made while away are shown.
                                                                                    refreshUserInfo();

                                                                                    ((ConstraintLayout) binding.layoutSettings).setOnClickListener(new SettingsClickListener(this, 0));
                                                                                    ((ConstraintLayout) binding.layoutAdmin).setOnClickListener(new SettingsClickListener(this, 1));
                                                                                    ((ConstraintLayout) binding.layoutHelp).setOnClickListener(new SettingsClickListener(this, 2));
                                                                                    ((MaterialButton) binding.buttonLogout).setOnClickListener(new SettingsClickListener(this, 3));
                                                                                    ((ConstraintLayout) binding.layoutProfile).setOnClickListener(new SettingsClickListener(this, 4));

                                                                                    // The five listeners set above share
                                                                                    // SettingsClickListener and differ only by code: 0
                                                                                    // settings, 1 admin, 2 help, 3 logout, 4 profile.
                                                                                    return (CoordinatorLayout) binding.rootView;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID left in id into its resource name, so the message
        // identifies the missing view.
        String resourceName = view.getResources().getResourceName(id);
        // Failing here, rather than returning a partial view, stops refreshUserInfo from later
        // hitting a null binding.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Register receiver for real-time update status
        if (getContext() != null) {
            // Called before refreshUserInfo at the end of onResume, so any change this makes to
            // stored update state is reflected in the indicator.
            UpdateManager.clearUpdateStateAfterUpgrade(getContext());
            // Any registration failure is swallowed; the screen then gets no live update notices
            // but is still refreshed below.
            try {
                IntentFilter filter = new IntentFilter("com.dalrilix.kedaimaster.ACTION_UPDATE_STATUS_CHANGED");
                // From API 33 the overload with an export flag is used, and RECEIVER_NOT_EXPORTED
                // limits delivery to broadcasts from this app; older versions use the two-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getContext().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getContext().registerReceiver(updateReceiver, filter);
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        // Runs even when getContext() is null, so a changed token or update flag is picked up each
        // time the screen returns.
        refreshUserInfo();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Unregister receiver
        if (getContext() != null) {
            try {
                // Pairs with the registration in onResume, so the receiver is not held by the
                // context while the fragment is paused.
                getContext().unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                // Ignore if not registered
            }
        }
    }

    /**
     * Derives the identifier, full name and role from the stored access token through AppUtils;
     * only the identifier falls back to another preference.
     */
    public final void refreshUserInfo() {
        String token = sessionManager.getString("accessToken");

        // Get the user identifier from the token
        String userIdentifier = AppUtils.getUserIdentifierFromToken(token);
        // Example: a token that yields null or "" makes the stored email the identifier. When the
        // values are shown, the literal string "null" also counts as missing, so the placeholder
        // text appears.
        if (userIdentifier == null || userIdentifier.isEmpty()) {
            userIdentifier = sessionManager.getString("email");
        }

        // Get full name from token
        String fullName = AppUtils.getFullNameFromToken(token);

        // Set username/full name
        if (fullName != null && !fullName.equals("null") && !fullName.isEmpty()) {
            ((TextView) binding.usernameText).setText(fullName);
        } else {
            ((TextView) binding.usernameText).setText("Username");
        }

        // Set user identifier
        if (userIdentifier != null && !userIdentifier.equals("null") && !userIdentifier.isEmpty()) {
            ((TextView) binding.emailText).setText(userIdentifier);
        } else {
            ((TextView) binding.emailText).setText("email@example.com");
        }

        // Show/Hide admin panel based on role
        String role = AppUtils.getRoleFromToken(token);
        // Non-owners get GONE rather than INVISIBLE, so the hidden admin panel leaves no blank
        // space in the layout.
        boolean isOwner = AppUtils.isBusinessOwnerRole(role);
        if (isOwner) {
            ((ConstraintLayout) binding.layoutAdmin).setVisibility(View.VISIBLE);
        } else {
            ((ConstraintLayout) binding.layoutAdmin).setVisibility(View.GONE);
        }

        // Show/Hide update available indicator
        SharedPreferences prefs = (SharedPreferences) sessionManager.preferences;
        // Read straight from the underlying SharedPreferences with a default of false, so a
        // missing key hides the indicator.
        if (prefs.getBoolean("update_available", false)) {
            ((ImageView) binding.updateIndicator).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) binding.updateIndicator).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the fragment is detached, because both starting the intent and finish()
     * need the activity.
     */
    public final void logout() {
        if (getActivity() != null) {
            SharedPreferences prefs = (SharedPreferences) sessionManager.preferences;
            // clear() removes every key in this store, not just the token, so the email and the
            // update flag go too; apply() writes asynchronously.
            prefs.edit().clear().apply();

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            // Finishing the host activity means Back from the login screen does not return to it.
            getActivity().finish();
        }
    }
}
