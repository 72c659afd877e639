/*
 * Checks that a user's notification list shows the newest notice first and that viewing it marks
 * her notices read on the server. Maya gets two notices: Jordan's interest in her Calculus
 * listing, then his confirmation of her Biology purchase. The confirmation must therefore head the
 * list.
 */
package com.zalrodor.kava.aftersale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.NotificationsListActivity;
import com.zalrodor.kava.db.DatabaseManager;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The notifications the server has for the user, newest first, marked seen once looked at. */
public class NotificationsTest extends AfterSaleTest {

    @Test
    public void listShowsNewestFirstAndMarksThemSeen() {
        buy(JORDAN, 1);
        buy(MAYA, 2);
        answer(MAYA, 2, "confirmed");
        HomeActivity home = logIn(MAYA);
        // Opening the list before the local store holds both notices could show only one of them.
        await(() -> new DatabaseManager(home).getNotificationsCount() == 2);
        home.findViewById(R.id.notificationBadgeLayout).performClick();
        NotificationsListActivity list = next(home);
        row(list.findViewById(R.id.notifications_recycler_view), 1);
        assertTrue(screenText(list).startsWith("Jordan confirmed the sale of Campbell Biology. Chat to schedule the meetup. | Today | "
                + "Jordan wants to buy Calculus: Early Transcendentals for $95.00. Please confirm the sale. | Today | "));
        // Notices are matched by Maya's server id, so Jordan's own notices never count toward the
        // total.
        String maya = keys(MAYA).get("serverUniqueId").getAsString();
        await(() -> {
            int seen = 0;
            for (JsonElement notice : serverState().getAsJsonArray("notifications")) {
                JsonObject her = notice.getAsJsonObject();
                seen += her.get("toServerId").getAsString().equals(maya) && her.get("isRead").getAsBoolean() ? 1 : 0;
            }
            // Two is every notice addressed to Maya, so both must be read: the one on top and the
            // older one below it.
            return seen == 2;
        });
    }
}
