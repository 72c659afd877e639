package com.zalrodor.kava;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MainActivity;
import com.zalrodor.kava.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: KavaApp and SplashScreenActivity open the login screen, or Home when logged in. */
public class AppStartTest extends KavaTest {

    /** The screen the launcher leads to, opened and printed (the README's start command runs this). */
    static Activity launch() {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity screen = Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts: " + screenText(screen));
        return screen;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void freshInstallLandsOnLogin() {
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void loggedInLandsOnHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("isLoggedIn", true).commit();
        assertEquals(HomeActivity.class, launch().getClass());
    }
}
