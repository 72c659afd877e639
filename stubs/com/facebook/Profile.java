// Stand-in for the Facebook SDK's Profile (sign-in): the stand-in keeps no profile, so there is never a current one.
package com.facebook;

import android.net.Uri;

public abstract class Profile {

    public static Profile getCurrentProfile() {
        return null;
    }

    public abstract Uri getProfilePictureUri(int width, int height);
}
