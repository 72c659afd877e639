package com.zalrodor.kava.selling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.activities.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The selling tests' steps: log in from the launcher, open Sell a Book, follow the app's screens. */
abstract class Seller extends KavaTest {

    static final String MAYA = "maya.patel@example.edu";
    /** Has no payout method yet. */
    static final String SAM = "sam.rivera@example.edu";

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** Logs in through the login screen the launcher opens, and returns Home. */
    static HomeActivity logIn(String email) {
        Activity login = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText("kava1234");
        login.findViewById(R.id.loginBtn).performClick();
        return (HomeActivity) next(login);
    }

    /** Home's Sell button. */
    static SellABookActivity sell(HomeActivity home) {
        home.findViewById(R.id.homeSellBtn).performClick();
        return (SellABookActivity) next(home);
    }

    /** The activity goes to the background while another screen is used, then comes back. */
    static void awayAndBack(Activity activity, Runnable meanwhile) {
        CONTROLLERS.get(activity).pause().stop();
        meanwhile.run();
        CONTROLLERS.get(activity).restart().resume();
    }

    /** Opens the screen the activity starts next, as Android would. */
    @SuppressWarnings("unchecked")
    static Activity next(final Activity from) {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent[0]).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The server's listing of this title by this seller, or null. */
    static JsonObject listing(String title, String sellerEmail) {
        JsonObject state = JsonParser.parseString(StandInServer.state()).getAsJsonObject();
        String sellerId = null;
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (sellerEmail.equals(user.getAsJsonObject().get("email").getAsString())) {
                sellerId = user.getAsJsonObject().get("serverUniqueId").getAsString();
            }
        }
        for (JsonElement listing : state.getAsJsonArray("listings")) {
            JsonObject found = listing.getAsJsonObject();
            if (title.equals(found.get("bookTitle").getAsString()) && found.get("sellerId").getAsString().equals(sellerId)) {
                return found;
            }
        }
        return null;
    }

    /** The alert showing this message, once it shows. */
    static AlertDialog alert(final String message) {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog showing this view, once it shows. */
    static Dialog dialogWith(final int viewId) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a menu item as a tap on it would, fragments' items included. */
    static void menu(Activity activity, int itemId) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
    }

    /** The fragment shown in the container, once it is of the given class. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(final AppCompatActivity activity, int container, final Class<T> cls) {
        await(() -> cls.isInstance(activity.getSupportFragmentManager().findFragmentById(container))
                && activity.getSupportFragmentManager().findFragmentById(container).isResumed());
        return (T) activity.getSupportFragmentManager().findFragmentById(container);
    }
}
