// Stand-in for the Facebook SDK's ShareDialog (share): accepts the content and keeps the last one shown.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    /** The content shown last, for a test to read. */
    public static ShareLinkContent lastShown;

    public ShareDialog(Fragment fragment) {
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
    }
}
