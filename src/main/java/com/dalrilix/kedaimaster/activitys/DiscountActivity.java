/*
 * Shows a list fragment inside a container on a screen whose action bar is hidden, and routes Back
 * presses to DiscountBackCallback.
 */
package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;

import com.dalrilix.kedaimaster.fragments.DiscountListFragment;

public class DiscountActivity
        extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(2131492896);

        if (getSupportActionBar() != null) {

            getSupportActionBar()
                    .hide();
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so its state is kept rather than replaced by a new instance.
        if (savedInstanceState == null) {

            androidx.fragment.app.FragmentManager fragmentManager =
                    getSupportFragmentManager();

            androidx.fragment.app.FragmentTransaction transaction =
                    fragmentManager.beginTransaction();

            transaction.replace(
                    2131296500,
                    new DiscountListFragment(),
                    null
            );

            transaction.commit();
        }

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started.
        getOnBackPressedDispatcher().addCallback(
                this,
                new DiscountBackCallback(this)
        );
    }
}
