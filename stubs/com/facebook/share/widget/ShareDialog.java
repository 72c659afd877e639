// Stand-in for the Facebook SDK's ShareDialog (share): accepts the content and shows nothing.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Fragment fragment) {
    }

    public void show(ShareLinkContent content) {
    }
}
