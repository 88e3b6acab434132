/*
 * Handles a link-opening action for a placement. a() reports the OPEN_LINK kind, and b() first
 * calls the inherited a(...) with the stored context, placement, uri and parameters. It then reads
 * the "link" query parameter from the uri and passes it, parsed, to h.a. Any exception raised
 * while parsing or opening is logged at debug level with the full uri and is not rethrown.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.h;

import java.util.Map;

public class d extends a {

    private static final String TAG = d.class.getSimpleName();

    private final Context context;
    private final String placementId;
    private final Uri uri;
    private final Map<String, String> parameters;

    public d(Context context, String placementId, Uri uri, Map<String, String> parameters) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.parameters = parameters;
    }

    @Override
    public com.facebook.ads.internal.util.c.a a() {
        return com.facebook.ads.internal.util.c.a.OPEN_LINK;
    }

    @Override
    public void b() {
        a(context, placementId, uri, parameters);

        try {
            final Uri destination = Uri.parse(uri.getQueryParameter("link"));
            h.a(context, destination, placementId);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open link url: " + uri.toString(), e);
        }
    }
}
