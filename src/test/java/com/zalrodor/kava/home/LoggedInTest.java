package com.zalrodor.kava.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.activities.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Base of the tests that start logged in: the other party's requests, Home's drawer. */
public abstract class LoggedInTest extends KavaTest {

    /** The seeded users' keys, as the other party's phone sends them. */
    protected static final String MAYA_KEYS = "\"serverUniqueId\":\"5f0c2a9e7b1d4c3a8e6f0b2d4a1c9e7f\",\"clientUniqueId\":\"mP4qT8vW2xY6zA1b\"";
    protected static final String JORDAN_KEYS = "\"serverUniqueId\":\"a3e91b7c5d2f4068b1c7e9d3f5a2b8c4\",\"clientUniqueId\":\"jL7kR3nS9pQ1wE5t\"";

    /** Taps an item of Home's drawer and opens the screen it asks for. */
    protected static <T extends Activity> T drawer(HomeActivity home, int item) {
        home.findViewById(item).performClick();
        return next(home);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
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

    /** A buyer (the other party's phone) asks to buy a listing, paying with a card. */
    protected static void buys(String buyerKeys, int bookOnSaleId) {
        post("pushNotificationToSeller", "{\"bookOnSaleId\":" + bookOnSaleId + "," + buyerKeys + ",\"paymentMethodNonce\":\"fake-valid-nonce\"}");
    }

    /** The seller accepts the buyer's request (the buyer's keys name the sale's buyer). */
    protected static void confirms(String buyerKeys, int bookOnSaleId) {
        post("pushNotificationToBuyer", "{\"bookOnSaleId\":" + bookOnSaleId + "," + buyerKeys + ",\"isConfirm\":\"confirmed\"}");
    }
}
