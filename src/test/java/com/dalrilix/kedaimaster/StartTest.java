/*
 * Checks where the app goes from the splash screen under Robolectric; each test builds a fresh
 * AppRunner and stops it afterwards. One test follows a normal launch to the login form, the other
 * drives a splash by hand and checks that it starts nothing once destroyed.
 */
package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** J1: with no stored login the splash leads to the login form. */
    @Test
    public void withoutStoredLoginTheLoginFormShows() throws Exception {
        app.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(app.next(10000) instanceof LoginActivity);
        // The screen text doubles as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(AppRunner.screen(app.current), AppRunner.screen(app.current).contains("MASUK"));
    }

    /** J1: a splash left before its three seconds are up leads nowhere afterwards. */
    @Test
    public void splashLeftEarlyStartsNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Leaving the splash straight after setup comes before its delayed start is due.
        splash.pause().stop().destroy();
        // The condition is always false, so this waits the full 4000 ms, a second past the
        // splash's delay.
        AppRunner.waitFor(() -> false, 4000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
