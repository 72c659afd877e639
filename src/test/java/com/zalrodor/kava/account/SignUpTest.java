/*
 * Robolectric tests that drive sign-up from the login screen, by email and by Facebook, and check
 * the server's user record, field errors, toasts, dialogs and started intents. openSignUp follows
 * the intent the login screen starts. openEmailForm and signUpWithFacebook then take the two
 * branches. submit fills every form field. enterPromoCode acts on the most recent dialog, so it
 * depends on the promo dialog being the latest one shown. LoginManager.identity is a shared object
 * that a test changes and then sets back.
 */
package com.zalrodor.kava.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MainActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.fragments.SignUpFragment;
import com.zalrodor.kava.fragments.UniversityInfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up with email or Facebook, and apply a promo code after a Facebook sign-up. */
public class SignUpTest extends KavaTest {

    /** The sign-up options, reached from the login screen's Sign up button. */
    private static SignUpActivity openSignUp() {
        MainActivity login = LoginTest.openLogin();
        login.findViewById(R.id.signUpBtn).performClick();
        // The login screen only starts an intent. Its target is checked before open() turns it
        // into the activity.
        Intent next = awaitStarted(login);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static SignUpActivity openEmailForm() {
        SignUpActivity signUp = openSignUp();
        signUp.findViewById(R.id.email_sign_up_btn).performClick();
        awaitFragment(signUp, R.id.container_signup, SignUpFragment.class);
        return signUp;
    }

    /**
     * The promo field is typed even when empty; an empty string means no promo code.
     */
    private static void submit(SignUpActivity signUp, String email, String password, String confirm, String promoCode) {
        type(signUp, R.id.firstName, "Priya");
        type(signUp, R.id.lastName, "Shah");
        type(signUp, R.id.userEmail, email);
        type(signUp, R.id.password, password);
        type(signUp, R.id.confirmPassword, confirm);
        type(signUp, R.id.refCode, promoCode);
        signUp.findViewById(R.id.final_sign_up_btn).performClick();
    }

    private static SignUpActivity signUpWithFacebook() {
        SignUpActivity signUp = openSignUp();
        signUp.findViewById(R.id.FBsignUpBtnLayout).performClick();
        return signUp;
    }

    /** Types a code into the promo dialog shown after a Facebook sign-up and presses OK. */
    private static AlertDialog enterPromoCode(String code) {
        // The cast fails with ClassCastException if the latest dialog is not an AlertDialog, for
        // example a ProgressDialog still on top.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.refCodeFB)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void emailSignUpGoesOnToUniversity() {
        SignUpActivity signUp = openEmailForm();
        // "MAYA2041" is a valid code on the server and is kept on the new user as signUpRefCode.
        submit(signUp, "priya.shah@example.edu", "secret123", "secret123", "MAYA2041");
        awaitFragment(signUp, R.id.container_signup, UniversityInfoFragment.class);
        JsonObject user = serverUser("priya.shah@example.edu");
        assertEquals("Priya", user.get("firstName").getAsString());
        assertEquals("MAYA2041", user.get("signUpRefCode").getAsString());
        // The app keeps its user keys in the "MyPrefs" file (mode 0 is MODE_PRIVATE). The stored
        // string must contain the server's id for this user.
        String keys = signUp.getSharedPreferences("MyPrefs", 0).getString("currentUserKeys", "");
        assertTrue(keys.contains(user.get("serverUniqueId").getAsString()));
    }

    @Test
    public void refusedEmailSignUps() {
        SignUpActivity signUp = openEmailForm();
        // The passwords differ ("secret123" against "secret124"). The error is set on the confirm
        // field, and no service is started.
        submit(signUp, "priya.shah@example.edu", "secret123", "secret124", "");
        assertEquals(signUp.getString(R.string.error_invalid_confirm_password),
                ((EditText) signUp.findViewById(R.id.confirmPassword)).getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        submit(signUp, "jordan.lee@example.edu", "secret123", "secret123", "");
        awaitToast("User already exists, use a different email address.");

        // With an unknown promo code the form stays, and no user is created for the email.
        submit(signUp, "priya.shah@example.edu", "secret123", "secret123", "NOSUCHCODE");
        awaitToast("Invalid Promocode");
        assertTrue(fragment(signUp, R.id.container_signup) instanceof SignUpFragment);
        assertNull(serverUser("priya.shah@example.edu"));
    }

    @Test
    public void facebookSignsUpNewIdentityAndLogsInKnownOne() {
        // The last name carries a middle name, to check how it is stored. The value is set back
        // right after the first sign-up has read it.
        LoginManager.identity.setProperty("last_name", "Maria Lopez");
        SignUpActivity first = signUpWithFacebook();
        awaitFragment(first, R.id.container_signup, UniversityInfoFragment.class);
        LoginManager.identity.setProperty("last_name", "Lopez");
        assertEquals("100000000000001", serverUser("ana.lopez@example.com").get("faceBookToken").getAsString());
        // a middle name stays with the last name, after a space
        assertEquals("Maria Lopez", serverUser("ana.lopez@example.com").get("lastName").getAsString());
        // A new Facebook identity goes on to the university step inside the same activity, so no
        // activity is started.
        assertNull(shadowOf(first).getNextStartedActivity());

        // The same identity a second time is already known, so it logs in and starts Home.
        SignUpActivity again = signUpWithFacebook();
        Intent home = awaitStarted(again);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void validPromoCodeAfterFacebookSignUpIsApplied() {
        SignUpActivity signUp = signUpWithFacebook();
        awaitFragment(signUp, R.id.container_signup, UniversityInfoFragment.class);
        // The promo dialog appears after the Facebook sign-up reaches the university step;
        // enterPromoCode reads it as the latest dialog.
        AlertDialog dialog = enterPromoCode("JORDAN7715");
        await(() -> serverUser("ana.lopez@example.com").has("signUpRefCode"));
        assertEquals("JORDAN7715", serverUser("ana.lopez@example.com").get("signUpRefCode").getAsString());
        // The app's answer follows the server's change at once: no error toast and no new dialog.
        long settled = System.currentTimeMillis() + 300;
        // The wait is 300 ms of wall-clock time, long enough for a late toast or dialog to show up
        // before the checks.
        await(() -> System.currentTimeMillis() > settled);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void invalidOrEmptyPromoCodeAsksAgain() {
        SignUpActivity signUp = signUpWithFacebook();
        awaitFragment(signUp, R.id.container_signup, UniversityInfoFragment.class);
        Dialog asked = enterPromoCode("NOSUCHCODE");
        // An invalid code gives a toast with this prefix and a fresh promo dialog, which must be a
        // different object from the one answered.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong . Please try again:"));
        await(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());

        // An empty code is rejected in the app before any request. A new dialog is already showing
        // when the check runs, so no await is needed.
        Dialog empty = enterPromoCode("");
        awaitToast("Please enter a promocode of skip this step");
        assertNotSame(empty, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Dialog blank = enterPromoCode(" ");
        // A single space is also refused. The expected toast text here differs by one word from
        // the one for an empty code.
        awaitToast("Please enter a promocode or skip this step");
        await(() -> ShadowDialog.getLatestDialog() != blank && ShadowDialog.getLatestDialog().isShowing());
        // None of the three attempts reached the server as a saved code.
        assertFalse(serverUser("ana.lopez@example.com").has("signUpRefCode"));
    }
}
