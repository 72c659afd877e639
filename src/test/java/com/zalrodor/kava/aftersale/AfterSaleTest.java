package com.zalrodor.kava.aftersale;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The after-sale jobs need two parties: the app runs as one of them; the other one's app is stood for by
 * its requests to the server (post) and by its Chat SDK account in this process.
 */
abstract class AfterSaleTest extends KavaTest {

    static JsonObject json(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.add((String) namesAndValues[i], new Gson().toJsonTree(namesAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray messages() {
        return serverState().getAsJsonArray("messages");
    }

    static JsonObject listing(int id) {
        return find(serverState().getAsJsonArray("listings"), "bookOnSaleID", String.valueOf(id));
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
        JsonObject user = serverUser(email);
        return json("serverUniqueId", user.get("serverUniqueId"), "clientUniqueId", user.get("clientUniqueId"));
    }

    /** The buyer's app has paid (a nonce) and tells the seller. */
    static void buy(String buyer, int listing) {
        JsonObject body = keys(buyer);
        body.addProperty("bookOnSaleId", listing);
        body.addProperty("paymentMethodNonce", "fake-valid-nonce");
        post("pushNotificationToSeller", body.toString());
    }

    /** The seller's app answers the buyer: "confirmed" or "cancelled". */
    static void answer(String buyer, int listing, String isConfirm) {
        JsonObject body = keys(buyer);
        body.addProperty("bookOnSaleId", listing);
        body.addProperty("isConfirm", isConfirm);
        post("pushNotificationToBuyer", body.toString());
    }

    /** The buyer's app confirms the hand-over (the scanned code matched). */
    static void handedOver(int listing) {
        post("confirmSale?bookOnSaleId=" + listing, "{}");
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
