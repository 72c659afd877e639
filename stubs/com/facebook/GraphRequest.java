// Stand-in for the Facebook SDK's GraphRequest (sign-in): the "me" request answers with the signed-in identity.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the Facebook SDK, executeAsync makes no Graph API call and ignores any parameters; the
 * reply is built from the token alone.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        Map<String, String> me = new HashMap<>();
        me.put("id", accessToken.userId);
        me.put("name", accessToken.name);
        if (!accessToken.email.isEmpty()) {
            me.put("email", accessToken.email);
        }
        final JSONObject object = new JSONObject(me);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse()));
    }
}
