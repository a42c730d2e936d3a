// Stand-in for Facebook's profile picture address; relative, so it names the app's own server and never Facebook's.
package com.facebook.internal;

import android.net.Uri;

public class ImageRequest {
    public static Uri getProfilePictureUri(String userId, int width, int height) {
        return Uri.parse("facebook/" + userId + "/picture?width=" + width + "&height=" + height);
    }
}
