/*
 * Drives the login screen, reached through the launcher, against the backend the tests run: a
 * seeded user reaching Home, a wrong password and an empty email keeping the screen, an account
 * whose sign-up is unfinished being sent back to SignUpActivity, and the forgot-password replies.
 * openLogin and the two-argument logIn wrap KavaTest's launch and submitLogin; outcomes are read
 * from started intents, toasts, field errors, shared preferences and the local database.
 */
package com.zalrodor.kava.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MainActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.services.ServiceApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with email and password, and ask for a forgotten password. */
public class LoginTest extends KavaTest {

    /** The login screen, reached from the launcher. */
    static MainActivity openLogin() {
        // launch() drops screens started earlier, so this is the screen a fresh launch reaches.
        Activity login = launch();
        assertEquals(MainActivity.class, login.getClass());
        return (MainActivity) login;
    }

    /**
     * Unlike KavaTest.logIn it returns the login screen without waiting for Home, so a test can
     * check either a started screen or an error.
     */
    private static MainActivity logIn(String email, String password) {
        MainActivity login = openLogin();
        submitLogin(login, email, password);
        return login;
    }

    @Test
    public void registeredUserLogsInToHome() {
        MainActivity login = logIn("maya.patel@example.edu", "kava1234");
        Intent home = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Login finishes itself, so going back from Home does not return to it.
        assertTrue(login.isFinishing());
        assertTrue(preferences().getBoolean("isLoggedIn", false));
        // The local top user must carry the server id and university from the backend's record.
        Users user = new DatabaseManager(login).getTopUser();
        assertEquals("maya.patel@example.edu", user.getEmail());
        assertEquals("5f0c2a9e7b1d4c3a8e6f0b2d4a1c9e7f", user.getServerUniqueId());
        assertEquals("University of California, Berkeley", user.getUniversityName());
        // Opening Home runs its start-up within this test as well.
        open(home);
    }

    @Test
    public void wrongPasswordAndEmptyEmailStayOnLogin() {
        MainActivity login = logIn("maya.patel@example.edu", "wrong-password");
        // The toast marks that the reply has arrived; only after it does the absence of a started
        // screen mean anything.
        awaitToast("Invalid email or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(preferences().getBoolean("isLoggedIn", false));

        // A second launch gives a new login screen; an empty email is stopped on the screen with a
        // field error, and no IntentService is started.
        login = logIn("", "kava1234");
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.loginEmail)).getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * The account is registered directly through the app's API client, synchronously via
     * execute(), before the login screen opens.
     */
    @Test
    public void unfinishedSignUpGoesBackToSignUp() throws Exception {
        // Signed up, but no university chosen yet.
        ServiceApi.INSTANCE.getKavaServiceAPI().signUp(new SignUpRequest("Lina", "Okoro", "lina.okoro@example.edu",
                "kava5678", null, null, "lO3qW7eR1tY5uI9p")).execute();
        MainActivity login = logIn("lina.okoro@example.edu", "kava5678");
        Intent next = awaitStarted(login);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // Being sent back to sign-up leaves isLoggedIn unset.
        assertFalse(preferences().getBoolean("isLoggedIn", false));
        SignUpActivity signUp = open(next);
        // The sign-up screen comes filled with the account's email and first name.
        assertEquals("lina.okoro@example.edu", ((EditText) signUp.findViewById(R.id.userEmail)).getText().toString());
        assertEquals("Lina", ((EditText) signUp.findViewById(R.id.firstName)).getText().toString());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() {
        MainActivity login = openLogin();
        type(login, R.id.loginEmail, "jordan.lee@example.edu");
        login.findViewById(R.id.forgotPasswordBtn).performClick();
        awaitToast("Please check your email to reset your password");

        // The second message differs from the first, so a toast left from the first request cannot
        // satisfy this wait.
        type(login, R.id.loginEmail, "nobody@example.edu");
        login.findViewById(R.id.forgotPasswordBtn).performClick();
        awaitToast("No user is registered with this email");
    }
}
