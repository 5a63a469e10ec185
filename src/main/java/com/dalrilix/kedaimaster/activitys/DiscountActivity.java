package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;

import com.dalrilix.kedaimaster.fragments.DiscountListFragment;

public class DiscountActivity
        extends base.ActivityResultTask {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(2131492896);

        if (getSupportActionBar() != null) {

            getSupportActionBar()
                    .l();
        }

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {

            androidx.fragment.app.H_2 fragmentManager =
                    getSupportFragmentManager();

            androidx.fragment.app.a_2 transaction =
                    new androidx.fragment.app.a_2(
                            fragmentManager
                    );

            transaction.f(
                    2131296500,
                    new DiscountListFragment(),
                    null,
                    2
            );

            transaction.d(false);
        }

        // The callback is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(
                this,
                new androidx.fragment.app.z_2(this)
        );
    }
}
