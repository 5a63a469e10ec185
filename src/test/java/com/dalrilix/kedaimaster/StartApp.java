package com.dalrilix.kedaimaster;

import android.content.Intent;

import com.dalrilix.kedaimaster.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from SplashActivity with the backend stand-in and prints
 * each screen reached. With -Demail=… -Dpassword=… it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppRunner app = new AppRunner();
        try {
            app.launch(new Intent(Intent.ACTION_MAIN));
            System.out.println(app.screens.get(0));
            while (app.next(5000) != null) {
                System.out.println(app.screens.get(app.screens.size() - 1));
                if (System.getProperty("email") != null && app.current instanceof LoginActivity) {
                    app.logIn(System.getProperty("email"), System.getProperty("password"));
                }
            }
        } finally {
            app.stop();
        }
    }
}
