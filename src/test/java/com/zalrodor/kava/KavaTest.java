package com.zalrodor.kava;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import com.squareup.otto.Bus;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.services.BackgroundSyncService;
import com.zalrodor.kava.utils.Constants;

import standin.server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server runs, the app starts from its launcher. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class KavaTest {

    /** Tests that need BackgroundSyncService's 5-second poll set this; its thread outlives the test. */
    protected static boolean runSyncService;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        freshProcess();
        runSyncService = false;
    }

    /**
     * Robolectric keeps the app's static state from one test to the next, where Android would start a new
     * process: the bus's subscribers, the database helper, the result slots, the chat connection.
     */
    private static void freshProcess() throws Exception {
        for (String map : new String[]{"handlersByType", "producersByType"}) {
            Field f = Bus.class.getDeclaredField(map);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(KavaBus.getInstance())).clear();
        }
        Field helper = DatabaseManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        for (Field f : Constants.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.set(null, f.getType() == boolean.class ? (Object) false
                        : f.getType() == ArrayList.class ? new ArrayList<>() : null);
            }
        }
        if (HomeActivity.con != null) {
            HomeActivity.con.disconnect();
            HomeActivity.con = null;
        }
        BackgroundSyncService.isServiceStarted = false;
    }

    /** Runs the main looper and the services the app started until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                runStartedServices();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Runs each IntentService the app started, as Android would, on this thread. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls) && (cls != BackgroundSyncService.class || runSyncService)) {
                Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent();
            }
        }
    }

    /** The visible texts of an activity's screen, in order. */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
