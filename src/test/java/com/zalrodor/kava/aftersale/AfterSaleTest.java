package com.zalrodor.kava.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SplashScreenActivity;
import com.zalrodor.kava.utils.ServerSettings;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import co.chatsdk.core.dao.DaoCore;
import co.chatsdk.core.session.NM;
import co.chatsdk.core.types.AccountDetails;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The after-sale jobs need two parties: the app runs as one of them; the other one's app is stood for by
 * its requests to the server (post) and by its Chat SDK account in this process.
 */
abstract class AfterSaleTest extends KavaTest {

    static final String MAYA = "maya.patel@example.edu", JORDAN = "jordan.lee@example.edu", PASSWORD = "kava1234";

    /** The Chat SDK replacement (accounts, threads, the database tree) lives as long as the process: empty it. */
    @Before
    public void emptyChat() throws Exception {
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
    }

    /** A request to the backend as the other party's app sends it; the reply. */
    static String post(String name, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSettings.BACKEND_URL + "mobile/" + name).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject json(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.add((String) namesAndValues[i], new Gson().toJsonTree(namesAndValues[i + 1]));
        }
        return object;
    }

    /** The stand-in server's state. */
    static JsonObject state() {
        return JsonParser.parseString(StandInServer.state()).getAsJsonObject();
    }

    static JsonArray messages() {
        return state().getAsJsonArray("messages");
    }

    static JsonObject listing(int id) {
        return find(state().getAsJsonArray("listings"), "bookOnSaleID", String.valueOf(id));
    }

    static String status(int listing) {
        return listing(listing).get("status").getAsString();
    }

    static JsonObject find(JsonArray array, String name, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().has(name) && element.getAsJsonObject().get(name).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The keys a user's app sends. */
    static JsonObject keys(String email) {
        JsonObject user = find(state().getAsJsonArray("users"), "email", email);
        return json("serverUniqueId", user.get("serverUniqueId"), "clientUniqueId", user.get("clientUniqueId"));
    }

    /** The buyer's app has paid (a nonce) and tells the seller. */
    static void buy(String buyer, int listing) {
        JsonObject body = keys(buyer);
        body.addProperty("bookOnSaleId", listing);
        body.addProperty("paymentMethodNonce", "fake-valid-nonce");
        post("pushNotificationToSeller", body);
    }

    /** The seller's app answers the buyer: "confirmed" or "cancelled". */
    static void answer(String buyer, int listing, String isConfirm) {
        JsonObject body = keys(buyer);
        body.addProperty("bookOnSaleId", listing);
        body.addProperty("isConfirm", isConfirm);
        post("pushNotificationToBuyer", body);
    }

    /** The buyer's app confirms the hand-over (the scanned code matched). */
    static void handedOver(int listing) {
        post("confirmSale?bookOnSaleId=" + listing, new JsonObject());
    }

    /**
     * A Chat SDK account for the user (the app only signs in to one: SplashScreenActivity and the login
     * authenticate with the stored email and password), and its chat id on the backend, which the other
     * party's listing then carries as toUserQuickBloxId.
     */
    static void chatAccount(String email) {
        AccountDetails details = AccountDetails.username(email, PASSWORD);
        details.type = AccountDetails.Type.Register;
        NM.auth().authenticate(details).blockingAwait();
        JsonObject body = keys(email);
        body.addProperty("qbUserIdentifier", FirebaseAuth.getInstance().getCurrentUser().getUid());
        post("sendQuickBloxUserInfo", body);
    }

    /** Opens the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the app starts next. */
    static <T extends Activity> T next(Activity from) {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(intent[0]);
    }

    /** Starts the app and logs in on the login screen; Home. */
    static HomeActivity logIn(String email) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (e.g. the login screen after logging out) are left behind
        }
        Activity login = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        return next(login);
    }

    /** Home's My Activity tab (All or Listed); its first row once the listing has arrived. */
    static View firstRow(HomeActivity home, int tab, int list) {
        home.findViewById(R.id.homeMyActivityTab).performClick();
        home.findViewById(tab).performClick();
        return row(home.findViewById(list), 0);
    }

    /** Logs out from Home's drawer. */
    static void logOut(HomeActivity home) {
        home.findViewById(R.id.drawerLogout).performClick();
    }

    /** Runs the main looper with its clock moving on, so delayed redraws happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A list's row at a position, once it is shown. */
    static View row(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        await(() -> {
            settle();
            return recyclerView.findViewHolderForAdapterPosition(position) != null;
        });
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the screen shows the text. */
    static void awaitShown(Activity screen, String text) {
        await(() -> {
            settle();
            return screenText(screen).contains(text);
        });
    }
}
