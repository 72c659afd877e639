package com.zalrodor.kava;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Bus;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SplashScreenActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.services.BackgroundSyncService;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.ServerSettings;

import co.chatsdk.core.dao.DaoCore;
import co.chatsdk.core.session.NM;
import standin.server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server runs, the app starts from its launcher. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class KavaTest {

    /** Seeded users. */
    protected static final String MAYA = "maya.patel@example.edu", JORDAN = "jordan.lee@example.edu", PASSWORD = "kava1234";

    /** The controllers of the screens open() opened. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** Tests that need BackgroundSyncService's 5-second poll set this; its thread outlives the test. */
    protected static boolean runSyncService;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        freshProcess();
        runSyncService = false;
        CONTROLLERS.clear();
    }

    /** A poll thread a test started outlives it and reads these preferences: without a user it asks for nothing. */
    @After
    public void forgetUser() {
        preferences().edit().clear().commit();
    }

    /**
     * Robolectric keeps the app's static state from one test to the next, where Android would start a new
     * process: the bus's subscribers, the database helper, the result slots, the chat connection, the Chat SDK
     * replacement (accounts, threads, the database tree), which then holds the seeded users' accounts again.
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
        for (Object owner : new Object[] {DaoCore.class, FirebaseAuth.getInstance(), FirebaseDatabase.getInstance()}) {
            Object instance = owner instanceof Class ? null : owner;
            for (Field field : (instance == null ? (Class<?>) owner : owner.getClass()).getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(instance) instanceof Map) {
                    ((Map<?, ?>) field.get(instance)).clear();
                } else if (field.getName().equals("currentUser")) {
                    field.set(instance, null);
                }
            }
        }
        NM.seedAccounts();
    }

    /** Runs the main looper and the services the app started until the condition holds (20 s at most; a 2-core machine can be slow). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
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

    /** The screen the launcher leads to (KavaApp, then SplashScreenActivity); screens started before are left behind. */
    protected static <T extends Activity> T launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // e.g. the login screen after logging out
        }
        return next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** Types the email and password on the login screen and taps Log in. */
    protected static void submitLogin(Activity login, String email, String password) {
        type(login, R.id.loginEmail, email);
        type(login, R.id.loginPassword, password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Logs in as a person would, on the login screen the launcher opens; Home. */
    protected static HomeActivity logIn(String email) {
        Activity login = launch();
        submitLogin(login, email, PASSWORD);
        return next(login);
    }

    /** The intent of the screen the activity starts next, once it is started. */
    protected static Intent awaitStarted(Activity from) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the activity starts next. */
    protected static <T extends Activity> T next(Activity from) {
        return open(awaitStarted(from));
    }

    /** The controller of a screen open() opened, to take it through its lifecycle. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) CONTROLLERS.get(activity);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger tap on a view at (x, y): down and up. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The fragment shown in a container of the activity. */
    protected static Fragment fragment(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The fragment shown in the container, once it is of the given class and resumed. */
    protected static <T extends Fragment> T awaitFragment(FragmentActivity activity, int container, Class<T> cls) {
        await(() -> cls.isInstance(fragment(activity, container)) && fragment(activity, container).isResumed());
        return cls.cast(fragment(activity, container));
    }

    /** The alert showing this message, once it shows. */
    protected static AlertDialog awaitAlert(String message) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog instanceof AlertDialog && dialog.isShowing() ? (TextView) dialog.findViewById(android.R.id.message) : null;
            return shown != null && message.equals(shown.getText().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** The stand-in server's state. */
    protected static JsonObject serverState() {
        return JsonParser.parseString(StandInServer.state()).getAsJsonObject();
    }

    /** The stand-in server's record of the user with this email, or null. */
    protected static JsonObject serverUser(String email) {
        for (JsonElement user : serverState().getAsJsonArray("users")) {
            JsonElement userEmail = user.getAsJsonObject().get("email");
            if (userEmail != null && email.equals(userEmail.getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** What another party's phone sends the backend (ServerSettings): POST mobile/<name> with a JSON body; the reply. */
    protected static String post(String name, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSettings.BACKEND_URL + "mobile/" + name).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
