/*
 * Covers the profile screen opened from Home's drawer after logging in through the screens:
 * viewing and editing it, rejected input, a new mobile number confirmed by SMS code through
 * SettingsTest's helpers, taking and deleting a photo, and logging out. Each outcome is checked on
 * both sides, on the screen, in shared preferences and the local database, and in the backend's
 * record through serverUser and serverImage, which fetches the stored image over HTTP.
 * DeviceBitmapFactory replaces Robolectric's BitmapFactory shadow for the whole class so that
 * decoding the camera's file reports its type. openProfile, edit and photoMenu do the taps the
 * tests share.
 */
package com.zalrodor.kava.account;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MainActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.fragments.ConfirmPhoneNumberFragment;
import com.zalrodor.kava.fragments.EditProfileFragment;
import com.zalrodor.kava.fragments.ProfileViewFragment;
import com.zalrodor.kava.utils.ServerSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.zalrodor.kava.account.SettingsTest.enterCode;
import static com.zalrodor.kava.account.SettingsTest.sendCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View and edit the profile, change or delete the photo; log out. */
@Config(shadows = ProfileTest.DeviceBitmapFactory.class)
public class ProfileTest extends KavaTest {

    /**
     * BitmapFactory as on a device: decoding a file tells the image's type (Robolectric's
     * decodeFile, unlike its decodeStream, leaves outMimeType unset).
     */
    @Implements(BitmapFactory.class)
    public static class DeviceBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            // Reading the file as a stream lets decodeStream fill options, including outMimeType.
            try (InputStream in = new FileInputStream(pathName)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // A missing or unreadable file gives null, as decodeFile does when it cannot
                // decode.
                return null;
            }
        }
    }

    /** Logs in and opens My Profile from Home's drawer. */
    static UserProfileActivity openProfile() {
        // logIn waits for Home; the drawer tap starts the profile screen, which next() waits for
        // and opens.
        HomeActivity home = logIn(MAYA);
        home.findViewById(R.id.drawerProfile).performClick();
        return next(home);
    }

    static void edit(UserProfileActivity profile) {
        profile.findViewById(R.id.edit_profile_btn).performClick();
        // The swap to the edit fragment goes through the fragment manager on the main looper, so
        // it is awaited until resumed.
        awaitFragment(profile, R.id.container_profile, EditProfileFragment.class);
    }

    /** Taps the photo and picks an entry of the photo menu. */
    static void photoMenu(UserProfileActivity profile, String entry) {
        profile.findViewById(R.id.editProfileImage).performClick();
        // The photo menu is the latest dialog; entries are matched by their shown text, and a text
        // not in the list clicks nothing, so the test fails later at its await.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entry.equals(entries.getItemAtPosition(i).toString())) {
                entries.performItemClick(null, i, i);
            }
        }
    }

    /** The image the backend keeps for a user (empty when none). */
    static byte[] serverImage(JsonObject user) throws Exception {
        // Both ids come from the backend's record of the user.
        URL url = new URL(ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId="
                + user.get("serverUniqueId").getAsString() + "&clientId=" + user.get("clientUniqueId").getAsString());
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read() returns -1; an image-less user gives an empty array, which the
            // delete test waits for.
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }

    @Test
    public void viewAndEditProfile() {
        UserProfileActivity profile = openProfile();
        // trim() drops any whitespace around the shown name.
        assertEquals("Maya P", text(profile, R.id.profileUserName).trim());
        assertEquals("University of California, Berkeley", text(profile, R.id.universityName));
        assertEquals(MAYA, text(profile, R.id.emailID));
        assertEquals("510-555-0142", text(profile, R.id.mobileNumber));
        edit(profile);
        assertEquals(MAYA, text(profile, R.id.userEmail));
        assertEquals("510-555-0142", text(profile, R.id.userMobile));
        // Email and password change together; the backend record is then looked up by the new
        // email, since the old one no longer matches.
        type(profile, R.id.userEmail, "maya.p@example.edu");
        type(profile, R.id.userPassword, "chai5678");
        type(profile, R.id.userConfirmPassword, "chai5678");
        profile.findViewById(R.id.updateProfileBtn).performClick();
        awaitFragment(profile, R.id.container_profile, ProfileViewFragment.class);
        assertEquals("maya.p@example.edu", text(profile, R.id.emailID));
        JsonObject user = serverUser("maya.p@example.edu");
        assertEquals("chai5678", user.get("password").getAsString());
        // a new password comes with new client keys, which the app keeps
        assertNotEquals("mP4qT8vW2xY6zA1b", user.get("clientUniqueId").getAsString());
        JsonObject keys = JsonParser.parseString(preferences().getString("currentUserKeys", "{}")).getAsJsonObject();
        assertEquals(user.get("clientUniqueId"), keys.get("clientUniqueId"));
        assertEquals(user.get("clientUniqueId").getAsString(), new DatabaseManager(profile).getTopUser().getClientUniqueId());
        // the rest of the profile is kept
        assertEquals("Maya", user.get("firstName").getAsString());
        assertEquals("+15105550142", user.get("mobileNumber").getAsString());
        // Changing email and password keeps the profile screen; only a new mobile number leads
        // elsewhere, as the next test shows.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void editProfileRejectsBadInput() {
        UserProfileActivity profile = openProfile();
        edit(profile);
        // Three rejected tries: confirmation empty, confirmation one character off, then a mobile
        // number one digit short.
        type(profile, R.id.userPassword, "chai5678");
        profile.findViewById(R.id.updateProfileBtn).performClick();
        assertEquals(profile.getString(R.string.error_invalid_confirm_password),
                ((EditText) profile.findViewById(R.id.userConfirmPassword)).getError());
        type(profile, R.id.userConfirmPassword, "chai5679");
        profile.findViewById(R.id.updateProfileBtn).performClick();
        assertEquals(profile.getString(R.string.error_invalid_confirm_password),
                ((EditText) profile.findViewById(R.id.userConfirmPassword)).getError());
        type(profile, R.id.userConfirmPassword, "chai5678");
        type(profile, R.id.userMobile, "510-555-014");
        profile.findViewById(R.id.updateProfileBtn).performClick();
        assertEquals(profile.getString(R.string.error_invalid_mobile), ((EditText) profile.findViewById(R.id.userMobile)).getError());
        // Running the looper shows no pending step swaps the fragment, and the backend password
        // stays the seeded one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(profile, R.id.container_profile) instanceof EditProfileFragment);
        assertEquals("kava1234", serverUser(MAYA).get("password").getAsString());
    }

    @Test
    public void changedMobileNumberIsVerifiedBySms() {
        UserProfileActivity profile = openProfile();
        edit(profile);
        type(profile, R.id.userMobile, "617-555-0199");
        profile.findViewById(R.id.updateProfileBtn).performClick();
        // the new number goes to the phone screen, filled in
        SignUpActivity phone = next(profile);
        assertTrue(fragment(phone, R.id.container_signup) instanceof ConfirmPhoneNumberFragment);
        assertEquals("617-555-0199", text(phone, R.id.phone_no));
        // The code sendCode returns is what enterCode types.
        enterCode(phone, sendCode(phone, "617-555-0199"));
        awaitAlert("Mobile number verified and updated");
        // The backend keeps the number as +1 followed by its digits, while the screen shows it
        // with dashes.
        assertEquals("+16175550199", serverUser(MAYA).get("mobileNumber").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the alert closes the phone screen.
        await(phone::isFinishing);
    }

    @Test
    public void changeAndDeleteThePhoto() throws Exception {
        // Permissions are granted up front so the app does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        UserProfileActivity profile = openProfile();
        photoMenu(profile, "Take Photo");
        // the camera app saves its picture where it was asked to
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera: it writes a 64 by 64 JPEG at the path the intent asked for,
        // then returns RESULT_OK with no data, since the file is the picture.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        byte[] taken = Files.readAllBytes(photo.toPath());
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload finishes after the result returns, so it is awaited; an exact byte match
        // means the file is sent unchanged.
        await(() -> Arrays.equals(taken, serverImage(serverUser(MAYA))));
        String kept = preferences().getString("currentUserImage", null);
        // The app keeps a local copy of the photo at the path in currentUserImage.
        assertArrayEquals(taken, Files.readAllBytes(new File(kept).toPath()));

        photoMenu(profile, "Delete Photo");
        // Deletion empties the backend's image and removes the local path.
        await(() -> serverImage(serverUser(MAYA)).length == 0);
        assertNull(preferences().getString("currentUserImage", null));
    }

    @Test
    public void logOut() {
        HomeActivity home = logIn(MAYA);
        // Waiting for the device token first makes the later check of its removal meaningful.
        await(() -> serverUser(MAYA).has("deviceToken"));
        home.findViewById(R.id.drawerLogout).performClick();
        // Logout opens login, finishes Home, clears the login flag, keys and password, and removes
        // the local top user.
        assertEquals(MainActivity.class, next(home).getClass());
        assertTrue(home.isFinishing());
        assertFalse(preferences().contains("isLoggedIn"));
        assertFalse(preferences().contains("currentUserKeys"));
        assertFalse(preferences().contains("password"));
        assertNull(new DatabaseManager(home).getTopUser());
        // the backend forgets the device, and the next launch opens the login screen
        await(() -> !serverUser(MAYA).has("deviceToken"));
        assertEquals(MainActivity.class, launch().getClass());
    }
}
