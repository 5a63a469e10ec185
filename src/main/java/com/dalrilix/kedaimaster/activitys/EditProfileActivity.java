/*
 * Profile screen that inflates its layout by hand, checks that each required child view exists,
 * and keeps some of those views in a TransactionManager used as the view holder. Once the layout
 * is set, it reads the user id and access token from PreferenceStore and derives a display name
 * from the token, falling back to the stored email. EditProfilePasswordClickListener handles both
 * the toolbar navigation (mode 0) and the save button (mode 1).
 */
package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.TransactionManager;
import com.dalrilix.kedaimaster.utils.AppUtils;

import prefs.PreferenceStore;

public class EditProfileActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 0;
    /**
     * Holds the views found in onCreate; its field names executor, sessionStore and saveButton are
     * used as they stand.
     */
    public TransactionManager binding;
    public PreferenceStore session;
    public String userId;
    public String displayName;
    public String accessToken;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and without attaching; it becomes the content view only after
        // every lookup below succeeds.
        View inflate = getLayoutInflater().inflate(R.layout.adapter_ob, null, false);

        // i always holds the id of the view currently being looked up, so when a lookup returns
        // null the exception below names that view.
        int i = R.id.button_exit;
        Button button_exit = (Button) ViewBindings.findChildViewById(inflate, R.id.button_exit);
        if (button_exit != null) {
            i = R.id.cardView;
            CardView cardView = (CardView) ViewBindings.findChildViewById(inflate, R.id.cardView);
            if (cardView != null) {
                i = R.id.cardView2;
                // cardView, cardView2, textView2 and textView3 only have to exist; they are not
                // passed to the holder.
                CardView cardView2 = (CardView) ViewBindings.findChildViewById(inflate, R.id.cardView2);
                if (cardView2 != null) {
                    i = R.id.editText;
                    EditText editText = (EditText) ViewBindings.findChildViewById(inflate, R.id.editText);
                    if (editText != null) {
                        i = R.id.email;
                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.email);
                        if (textView != null) {
                            i = R.id.loader_view;
                            EditText editText2 = (EditText) ViewBindings.findChildViewById(inflate, R.id.loader_view);
                            if (editText2 != null) {
                                i = R.id.loading;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.loading);
                                if (progressBar != null) {
                                    i = R.id.text_login;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_login);
                                    if (textView2 != null) {
                                        i = R.id.text_loyalty_resto;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_loyalty_resto);
                                        if (textView3 != null) {
                                            i = R.id.toolbar;
                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                                            if (toolbar != null) {
                                                // The root must be a CoordinatorLayout; any other
                                                // root type fails this cast.
                                                CoordinatorLayout layout = (CoordinatorLayout) inflate;
                                                this.binding = new TransactionManager(layout, button_exit, editText, textView, editText2, progressBar, toolbar);
                                                setContentView(layout);
                                                PreferenceStore preferenceStore = new PreferenceStore(this);
                                                this.session = preferenceStore;
                                                this.userId = preferenceStore.getString("id");
                                                this.accessToken = this.session.getString("accessToken");
                                                // The display name comes from the token first; a
                                                // null or empty result falls back to the saved
                                                // email.
                                                this.displayName = AppUtils.getUserIdentifierFromToken(this.accessToken);
                                                String str = this.displayName;
                                                if (str == null || str.isEmpty()) {
                                                    this.displayName = this.session.getString("email");
                                                }

                                                // executor is the toolbar given to the holder; it is
                                                // installed as the action bar so the up arrow and
                                                // title apply to it.
                                                setSupportActionBar((Toolbar) binding.executor);
                                                if (getSupportActionBar() != null) {
                                                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                    getSupportActionBar().setTitle("Edit Profile");
                                                }

                                                ((Toolbar) binding.executor).setNavigationOnClickListener(new EditProfilePasswordClickListener(this, 0));

                                                // The literal string null is treated like a missing
                                                // name, so a placeholder address is shown instead.
                                                if (displayName != null && !displayName.equals("null") && !displayName.isEmpty()) {
                                                    ((TextView) binding.sessionStore).setText(displayName);
                                                } else {
                                                    ((TextView) binding.sessionStore).setText("email@example.com");
                                                }

                                                ((Button) binding.saveButton).setOnClickListener(new EditProfilePasswordClickListener(this, 1));
                                                return;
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
        // Reached only when a lookup returned null; getResourceName turns the stored id into the
        // resource name used in the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button and reports the event as handled.
        onBackPressed();
        return true;
    }
}
