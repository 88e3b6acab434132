package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.h;

import java.util.Map;

public class d extends a {

    private static final String a_5 = d.class.getSimpleName();

    private final Context b;
    private final String c_5;
    private final Uri d;
    private final Map<String, String> e;

    public d(Context context, String placementId, Uri uri, Map<String, String> parameters) {
        this.b = context;
        this.c_5 = placementId;
        this.d = uri;
        this.e = parameters;
    }

    @Override
    public com.facebook.ads.internal.util.c.a a() {
        // Always reports OPEN_LINK as its type.
        return com.facebook.ads.internal.util.c.a.OPEN_LINK;
    }

    @Override
    public void b() {
        a(b, c_5, d, this.e);

        try {
            // Opens the URI's "link" query parameter, not the URI itself. Any exception is only
            // logged with the full URI, never rethrown.
            final Uri destination = Uri.parse(d.getQueryParameter("link"));
            h.a(b, destination, c_5);
        } catch (Exception e) {
            Log.d(a_5, "Failed to open link url: " + d.toString(), e);
        }
    }
}
