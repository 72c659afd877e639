package com.zalrodor.kava;

import android.app.Activity;

import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** KavaApp and SplashScreenActivity open the login screen, or Home when logged in. */
public class AppStartTest extends KavaTest {

    /** The screen the launcher leads to, opened and printed (the README's start command runs this). */
    static Activity launchAndPrint() {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts: " + screenText(screen));
        return screen;
    }

    @Test
    public void freshInstallLandsOnLogin() {
        assertEquals(MainActivity.class, launchAndPrint().getClass());
    }

    @Test
    public void loggedInLandsOnHome() {
        preferences().edit().putBoolean("isLoggedIn", true).commit();
        assertEquals(HomeActivity.class, launchAndPrint().getClass());
    }
}
