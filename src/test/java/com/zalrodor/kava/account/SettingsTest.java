/*
 * Robolectric tests that drive the sign-up and settings screens through their views, then check
 * the user record on StandInServer and the app's preferences. The static helpers build on each
 * other. signUp reaches the university step, signUpToNotifications also picks a state and a
 * university, and signUpToPhone turns SMS on to reach the phone step. sendCode and enterCode then
 * run phone verification. pick waits until a spinner holds the wanted row and no progress dialog
 * is showing, then selects it and idles the main looper. @Config applies the DeviceSpinner shadow
 * to every test in the class, so spinner selections run AbsSpinner's own code instead of
 * ShadowAbsSpinner's.
 */
package com.zalrodor.kava.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.widget.AbsSpinner;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.fragments.ConfirmPhoneNumberFragment;
import com.zalrodor.kava.fragments.NotificationViewControllerFragment;
import com.zalrodor.kava.fragments.UniversityInfoFragment;
import com.zalrodor.kava.fragments.VerifyPhoneFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** State and university, notification preferences, phone number verification. */
@Config(shadows = SettingsTest.DeviceSpinner.class)
public class SettingsTest extends KavaTest {

    /**
     * A spinner as on a device: setSelection(int) leaves the listener to the next layout pass
     * (Robolectric's calls it at once, even on an empty list, and then again on layout).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        /**
         * Robolectric injects the real AbsSpinner this shadow is attached to; the reflector needs
         * it to reach that object's own method.
         */
        @RealObject
        private AbsSpinner spinner;

        /**
         * Overriding the ShadowAbsSpinner implementation means Robolectric's version of
         * setSelection no longer runs for any spinner in these tests.
         */
        @Implementation
        @Override
        protected void setSelection(int position) {
            // The @Direct reflector calls AbsSpinner's unshadowed setSelection on the real
            // spinner. Calling spinner.setSelection here instead would land back in this shadow
            // method and recurse without end.
            reflector(SpinnerReflector.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface SpinnerReflector {
            @Direct
            void setSelection(int position);
        }
    }

    /** Signs up by email from the login screen, up to the university screen. */
    static SignUpActivity signUp(String email) {
        // The flow starts on the launched login screen, the same entry a user has, rather than
        // opening SignUpActivity directly.
        Activity login = launch();
        login.findViewById(R.id.signUpBtn).performClick();
        SignUpActivity signUp = next(login);
        signUp.findViewById(R.id.email_sign_up_btn).performClick();
        // The email button swaps in the form. Idling the main looper lets that posted work run, so
        // the fields below exist when type() looks them up by id.
        shadowOf(Looper.getMainLooper()).idle();
        type(signUp, R.id.firstName, "Riley");
        type(signUp, R.id.lastName, "Quinn");
        type(signUp, R.id.userEmail, email);
        type(signUp, R.id.password, "secret123");
        type(signUp, R.id.confirmPassword, "secret123");
        // Submitting sends the form to the server. awaitFragment then blocks until the container
        // holds UniversityInfoFragment, which marks an accepted sign-up.
        signUp.findViewById(R.id.final_sign_up_btn).performClick();
        awaitFragment(signUp, R.id.container_signup, UniversityInfoFragment.class);
        return signUp;
    }

    /** Signs up and picks a university, up to the notification screen. */
    static SignUpActivity signUpToNotifications(String email) {
        SignUpActivity signUp = signUp(email);
        // The state is picked first because the university spinner is filled for the chosen state.
        // pick on the university spinner then waits for its row to arrive.
        pick(signUp, R.id.universityCountrySpinner, "Massachusetts");
        pick(signUp, R.id.universityNameSpinner, "Northeastern University");
        signUp.findViewById(R.id.universityContinueBtn).performClick();
        // Continue on the university step saves the choice; the notification step showing means
        // the save went through.
        awaitFragment(signUp, R.id.container_signup, NotificationViewControllerFragment.class);
        return signUp;
    }

    /** Signs up with SMS notices on: with no number yet, the phone screen follows. */
    static SignUpActivity signUpToPhone(String email) {
        SignUpActivity signUp = signUpToNotifications(email);
        // turn only taps when needed, so this is correct whatever the switch's default state is.
        turn(signUp, R.id.smsNotifySwitch, true);
        signUp.findViewById(R.id.notify_continue_button).performClick();
        awaitFragment(signUp, R.id.container_signup, ConfirmPhoneNumberFragment.class);
        return signUp;
    }

    /** Turns a switch on or off by tapping it, if it is not so already. */
    static void turn(Activity activity, int id, boolean on) {
        SwitchCompat toggle = (SwitchCompat) activity.findViewById(id);
        // Tapping only on a mismatch makes turn idempotent. A switch that is already on, with on =
        // true, is left alone; a blind click would turn it off.
        if (toggle.isChecked() != on) {
            toggle.performClick();
        }
    }

    /** Picks the spinner row with this text once it is there and nothing is loading. */
    static void pick(Activity activity, int spinnerId, String text) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // The row must sit at index 1 or later (position > 0), and no ProgressDialog may be
        // showing. A match at index 0 never ends the wait.
        await(() -> position(spinner, text) > 0 && !loading());
        // The position is looked up again after the wait. Idling afterwards lets the work that the
        // selection posts run before the caller reads the screen.
        spinner.setSelection(position(spinner, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first index whose item equals the text by String.equals, or -1. For example,
     * items ["Select", "Texas"] and "Texas" give 1. Items that are not Strings never match.
     */
    static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * getShownDialogs still lists dialogs that have been dismissed, so isShowing is checked as
     * well. Only a visible ProgressDialog counts as loading.
     */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The phone screen: a number typed on a phone in the US, and the code the stand-in sent to it. */
    static String sendCode(SignUpActivity activity, String number) {
        // The network country is set before typing, so the app sees a US network when it reads the
        // number.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        type(activity, R.id.phone_no, number);
        activity.findViewById(R.id.phone_no_continue_button).performClick();
        // The verification screen showing means the app asked for a code to be sent.
        awaitFragment(activity, R.id.container_signup, VerifyPhoneFragment.class);
        // The code is looked up under "+1" followed by the number exactly as typed, for example
        // "+1617-555-0134".
        return StandInServer.lastSmsCode("+1" + number);
    }

    static void enterCode(SignUpActivity activity, String code) {
        // There are four one-character boxes, filled in order. The code must be at least four
        // characters long, or substring throws StringIndexOutOfBoundsException. For example,
        // "4821" puts 4, 8, 2 and 1 into the boxes.
        int[] boxes = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4};
        for (int i = 0; i < 4; i++) {
            type(activity, boxes[i], code.substring(i, i + 1));
        }
        activity.findViewById(R.id.verify_no_continue_button).performClick();
    }

    @Test
    public void chooseStateAndUniversityAtSignUp() {
        signUpToNotifications("riley.quinn@example.edu");
        JsonObject user = serverUser("riley.quinn@example.edu");
        // Northeastern University has id 5 on the server. Finishing the university step also sets
        // registrationComplete.
        assertEquals(5, user.get("universityId").getAsInt());
        assertEquals("Massachusetts", user.get("state").getAsString());
        assertTrue(user.get("registrationComplete").getAsBoolean());
    }

    /**
     * The continue button tracks whether a university from the current state is chosen. A state
     * change clears the choice and disables the button again.
     */
    @Test
    public void changingTheStateDropsTheChosenUniversity() {
        SignUpActivity signUp = signUp("casey.morgan@example.edu");
        pick(signUp, R.id.universityCountrySpinner, "California");
        pick(signUp, R.id.universityNameSpinner, "Stanford University");
        assertTrue(signUp.findViewById(R.id.universityContinueBtn).isEnabled());
        pick(signUp, R.id.universityCountrySpinner, "Texas");
        // Waiting for a Texas row makes sure the list has reloaded before the enabled check.
        // Checking earlier could read a stale state.
        await(() -> position((Spinner) signUp.findViewById(R.id.universityNameSpinner), "Texas A&M University") > 0 && !loading());
        assertFalse(signUp.findViewById(R.id.universityContinueBtn).isEnabled());
        // "*Not A Student" is a choice too: the user keeps no university
        pick(signUp, R.id.universityNameSpinner, "*Not A Student");
        signUp.findViewById(R.id.universityContinueBtn).performClick();
        awaitFragment(signUp, R.id.container_signup, NotificationViewControllerFragment.class);
        // With "*Not A Student", universityId is absent from the record (get returns null), while
        // the state is still saved.
        assertNull(serverUser("casey.morgan@example.edu").get("universityId"));
        assertEquals("Texas", serverUser("casey.morgan@example.edu").get("state").getAsString());
    }

    @Test
    public void editStateAndUniversityFromTheProfile() {
        // Editing from the profile reuses SignUpActivity's university step, reached through the
        // drawer and the profile's edit button.
        HomeActivity home = logIn(MAYA);
        home.findViewById(R.id.drawerProfile).performClick();
        UserProfileActivity profile = next(home);
        profile.findViewById(R.id.edit_university_btn).performClick();
        SignUpActivity edit = next(profile);
        // the current choice is preselected
        Spinner universities = (Spinner) edit.findViewById(R.id.universityNameSpinner);
        // The wait lasts until both the preselection and any loading have finished; the state
        // spinner is checked only after that.
        await(() -> "University of California, Berkeley".equals(universities.getSelectedItem()) && !loading());
        assertEquals("California", ((Spinner) edit.findViewById(R.id.universityCountrySpinner)).getSelectedItem());
        pick(edit, R.id.universityCountrySpinner, "New York");
        pick(edit, R.id.universityNameSpinner, "Columbia University");
        edit.findViewById(R.id.universityContinueBtn).performClick();
        // Continue in edit mode finishes the activity instead of moving on to notifications.
        await(edit::isFinishing);
        // Columbia University has id 6 on the server.
        assertEquals(6, serverUser(MAYA).get("universityId").getAsInt());
        assertEquals("New York", serverUser(MAYA).get("state").getAsString());
        // The profile shows the new university only after passing through pause and resume.
        controller(profile).pause().resume();
        assertEquals("Columbia University", text(profile, R.id.universityName));
    }

    @Test
    public void setNotificationPreferences() {
        HomeActivity home = logIn(MAYA);
        // The options menu item opens the notification settings in SignUpActivity, titled
        // "Settings" instead of the sign-up title.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_notification_settings));
        SignUpActivity settings = next(home);
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.pushNotifySwitch)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.smsNotifySwitch)).isChecked());
        turn(settings, R.id.pushNotifySwitch, false);
        // calendar events: the app's settings page, where the calendar permission is given
        settings.findViewById(R.id.calenderLayout).performClick();
        // The tap started an intent without opening anything. The intent is captured so a result
        // can be returned against it.
        Intent appSettings = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        // The permission is granted while the user is on the settings page. The page is then left
        // with RESULT_CANCELED, and the test expects the calendar preference to turn on anyway.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        shadowOf(settings).receiveResult(appSettings, Activity.RESULT_CANCELED, null);
        assertTrue(preferences().getBoolean("isCalendarEventsOn", false));
        settings.findViewById(R.id.notify_continue_button).performClick();
        // Continue from settings goes back to Home, which the next options-menu call uses.
        home = next(settings);
        assertFalse(serverUser(MAYA).get("pushNotification").getAsBoolean());
        assertTrue(serverUser(MAYA).get("smsNotification").getAsBoolean());
        // reopened, the screen shows what was saved
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_notification_settings));
        settings = next(home);
        assertFalse(((SwitchCompat) settings.findViewById(R.id.pushNotifySwitch)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.smsNotifySwitch)).isChecked());
    }

    @Test
    public void continueNeedsAChoiceAndPushNeedsNoNumber() {
        SignUpActivity signUp = signUpToNotifications("drew.ellis@example.edu");
        turn(signUp, R.id.smsNotifySwitch, false);
        turn(signUp, R.id.pushNotifySwitch, false);
        // With both switches off, continue is disabled, so no choice at all cannot be saved.
        assertFalse(signUp.findViewById(R.id.notify_continue_button).isEnabled());
        // push alone needs no phone number: the chat account is made and Home opens
        turn(signUp, R.id.pushNotifySwitch, true);
        signUp.findViewById(R.id.notify_continue_button).performClick();
        assertEquals(HomeActivity.class, next(signUp).getClass());
        assertFalse(serverUser("drew.ellis@example.edu").get("smsNotification").getAsBoolean());
        // SMS stays off on the server, and the qbUserIdentifier field shows the chat account was
        // recorded.
        assertTrue(serverUser("drew.ellis@example.edu").has("qbUserIdentifier"));
    }

    @Test
    public void verifyPhoneNumberBySmsCode() {
        SignUpActivity signUp = signUpToPhone("avery.brooks@example.edu");
        String code = sendCode(signUp, "617-555-0134");
        enterCode(signUp, code);
        assertEquals(HomeActivity.class, next(signUp).getClass());
        // The number is saved after Home opens, so the test waits for it. The typed "617-555-0134"
        // is stored as "+16175550134".
        await(() -> serverUser("avery.brooks@example.edu").has("mobileNumber"));
        assertEquals("+16175550134", serverUser("avery.brooks@example.edu").get("mobileNumber").getAsString());
        assertTrue(preferences().getBoolean("isSmsVerified", false));
        assertTrue(preferences().getBoolean("isLoggedIn", false));
    }

    @Test
    public void wrongSmsCodeShowsTheMessage() {
        SignUpActivity signUp = signUpToPhone("jamie.fox@example.edu");
        String code = sendCode(signUp, "617-555-0178");
        // The entered code always differs from the sent one: "0000", or "1111" when the sent code
        // was "0000".
        enterCode(signUp, code.equals("0000") ? "1111" : "0000");
        awaitAlert("Error: ERROR_INVALID_PIN_CODE");
        // After a wrong code the user stays on the verification step, and no activity is started.
        assertTrue(fragment(signUp, R.id.container_signup) instanceof VerifyPhoneFragment);
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
