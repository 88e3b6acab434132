/*
 * Checks the action built from a Uri carrying a percent-encoded link parameter. It must report
 * OPEN_LINK, and calling b() must start an ACTION_VIEW activity on the decoded link with
 * FLAG_ACTIVITY_NEW_TASK set. A second action built from a Uri without that parameter must start
 * nothing.
 */
package com.facebook.ads.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad link action opens the Uri's link parameter. */
@RunWith(RobolectricTestRunner.class)
public class dTest {
    @Test
    public void opensTheLinkParameterAndNothingWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        d action = new d(app, "placement", Uri.parse("ad://open?link=https%3A%2F%2Fapps.example%2Fpage%3Fid%3D7"), new HashMap<>());
        assertEquals(com.facebook.ads.internal.util.c.a.OPEN_LINK, action.a());
        action.b();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The parameter arrives percent-encoded, so the started intent must carry it decoded, with
        // %3A%2F%2F turned back into ://.
        assertEquals("https://apps.example/page?id=7", opened.getDataString());
        // Android requires this flag when starting an activity from an application context rather
        // than from an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        new d(app, "placement", Uri.parse("ad://open?other=1"), new HashMap<>()).b();
        // Without a link parameter, no activity may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
