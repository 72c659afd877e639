// Stand-in for the Facebook SDK's LoginManager (sign-in): signs in the identity in com/facebook/facebook-identity.properties.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

public class LoginManager {

    /** The person who signs in (id, first_name, last_name, email), read at each sign-in; an empty id cancels. */
    public static final Properties identity = new Properties();

    private static final LoginManager instance = new LoginManager();

    static {
        try (InputStream in = LoginManager.class.getResourceAsStream("/com/facebook/facebook-identity.properties")) {
            identity.load(in);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The last registered callback hears the sign-ins. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Unlike the Facebook SDK, no login screen opens and the permissions are ignored; the identity
     * properties answer, and an empty id reports onCancel.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        String id = identity.getProperty("id", "");
        if (id.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(callback::onCancel);
            return;
        }
        String name = (identity.getProperty("first_name", "") + " " + identity.getProperty("last_name", "")).trim();
        final AccessToken accessToken = new AccessToken(id, name, identity.getProperty("email", ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
