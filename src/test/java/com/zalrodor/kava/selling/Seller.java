package com.zalrodor.kava.selling;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SellABookActivity;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The selling tests' steps: open Sell a Book, send a screen to the background, find dialogs and listings. */
abstract class Seller extends KavaTest {

    /** Has no payout method yet. */
    static final String SAM = "sam.rivera@example.edu";

    /** Home's Sell button. */
    static SellABookActivity sell(HomeActivity home) {
        home.findViewById(R.id.homeSellBtn).performClick();
        return next(home);
    }

    /** The activity goes to the background while another screen is used, then comes back. */
    static void awayAndBack(Activity activity, Runnable meanwhile) {
        controller(activity).pause().stop();
        meanwhile.run();
        controller(activity).restart().resume();
    }

    /** The server's listing of this title by this seller, or null. */
    static JsonObject listing(String title, String sellerEmail) {
        JsonObject state = serverState();
        String sellerId = serverUser(sellerEmail).get("serverUniqueId").getAsString();
        for (JsonElement listing : state.getAsJsonArray("listings")) {
            JsonObject found = listing.getAsJsonObject();
            if (title.equals(found.get("bookTitle").getAsString()) && found.get("sellerId").getAsString().equals(sellerId)) {
                return found;
            }
        }
        return null;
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
}
