package com.zalrodor.kava.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SplashScreenActivity;
import com.zalrodor.kava.utils.ServerSettings;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that start logged in: a person logs in on the screen the launcher opens. */
public abstract class LoggedInTest extends KavaTest {

    protected static final String MAYA = "maya.patel@example.edu";
    /** The seeded users' keys, as the other party's phone sends them. */
    protected static final String MAYA_KEYS = "\"serverUniqueId\":\"5f0c2a9e7b1d4c3a8e6f0b2d4a1c9e7f\",\"clientUniqueId\":\"mP4qT8vW2xY6zA1b\"";
    protected static final String JORDAN_KEYS = "\"serverUniqueId\":\"a3e91b7c5d2f4068b1c7e9d3f5a2b8c4\",\"clientUniqueId\":\"jL7kR3nS9pQ1wE5t\"";

    /** A poll thread a test started outlives it and reads these preferences: without a user it asks for nothing. */
    @After
    public void forgetUser() {
        app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Opens the launcher, logs in on the login screen it leads to and returns the Home screen. */
    protected static HomeActivity logIn(String email) {
        Activity login = open(nextScreen(open(new Intent(app(), SplashScreenActivity.class))));
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText("kava1234");
        login.findViewById(R.id.loginBtn).performClick();
        return open(nextScreen(login));
    }

    /** Taps an item of Home's drawer and opens the screen it asks for. */
    protected static <T extends Activity> T drawer(HomeActivity home, int item) {
        home.findViewById(item).performClick();
        return open(nextScreen(home));
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen an activity starts next. */
    protected static Intent nextScreen(Activity from) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Visible views of a type under a view, in order. */
    protected static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (type.isInstance(root)) {
                found.add(type.cast(root));
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(views(((ViewGroup) root).getChildAt(i), type));
                }
            }
        }
        return found;
    }

    /** What the other party's phone sends the backend: POST mobile/<name> with a JSON body. */
    protected static String backend(String name, String json) {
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
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A buyer (the other party's phone) asks to buy a listing, paying with a card. */
    protected static void buys(String buyerKeys, int bookOnSaleId) {
        backend("pushNotificationToSeller", "{\"bookOnSaleId\":" + bookOnSaleId + "," + buyerKeys + ",\"paymentMethodNonce\":\"fake-valid-nonce\"}");
    }

    /** The seller accepts the buyer's request (the buyer's keys name the sale's buyer). */
    protected static void confirms(String buyerKeys, int bookOnSaleId) {
        backend("pushNotificationToBuyer", "{\"bookOnSaleId\":" + bookOnSaleId + "," + buyerKeys + ",\"isConfirm\":\"confirmed\"}");
    }
}
