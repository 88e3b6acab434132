/*
 * Resolves the launcher activity from the package manager's launch intent and builds it with that
 * intent, as the launcher would. It checks that the home screen's three controls are shown and
 * that the launched class is MainActivity. Native graphics mode lets the decor view draw into a
 * real bitmap, which is saved as a PNG screenshot.
 */
package vbl.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vbl.moviemaker.TestSupport.localServices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's launcher activity, opened as the launcher would, with a screenshot in target/screens/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        localServices();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the class from the launch intent rather than naming MainActivity, so the
        // manifest's launcher entry is tested as well.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int id : new int[]{R.id.btnPV, R.id.btnMC, R.id.imgGrid}) {
            assertTrue(home.findViewById(id).isShown());
        }
        View window = home.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so the window must already be laid out.
        assertTrue(window.getWidth() > 0);
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false if encoding fails; PNG is lossless, so the quality of 100 has
            // no effect.
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertEquals(MainActivity.class, home.getClass());
    }
}
