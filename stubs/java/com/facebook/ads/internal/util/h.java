/* Stand-in for Facebook Audience Network's link opener: opens the Uri in whatever app views it. */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class h {
    public static void a(Context context, Uri uri, String placementId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
