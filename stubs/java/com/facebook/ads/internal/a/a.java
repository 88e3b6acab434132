/* Stand-in for Facebook Audience Network's ad action: the base of the ad link action d. */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.internal.util.c;

import java.util.Map;

public abstract class a {
    /** The action's type. */
    public abstract c.a a();

    /** Runs the action. */
    public abstract void b();

    /** Reports the click to the ad service: there is none here, so it reports nothing. */
    protected void a(Context context, String placementId, Uri uri, Map<String, String> parameters) {
    }
}
