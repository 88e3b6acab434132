/*
 * Exercises the movie player and the list of made movies under Robolectric. MediaScannerConnection
 * is shadowed so that any code waiting on a scan's callback gets the file's Uri immediately. The
 * player test covers time formatting, preparation, play and pause, seeking, the three share
 * buttons, and the two outcomes of back that depend on Glob.back_Click. The list test opens the
 * list from the home screen, then shows it empty, lists two movies, opens one and deletes both.
 * Movies are real files made with ffmpeg through TestSupport.make, while playback is driven by
 * ShadowMediaPlayer and by calling the VideoView's prepared listener directly.
 */
package vbl.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vbl.moviemaker.TestSupport.clearStarted;
import static vbl.moviemaker.TestSupport.grantPermissions;
import static vbl.moviemaker.TestSupport.localServices;
import static vbl.moviemaker.TestSupport.make;
import static vbl.moviemaker.TestSupport.nextStarted;

import Utility.Glob;
import Utility.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.ScreenHelper;

/** The player, and the list of made movies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.AnsweringScanner.class)
public class PlayerTest {
    /** A media scanner that answers at once with the file's Uri. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        /**
         * Replaces scanFile with a synchronous answer that uses only the first path and its file:
         * Uri. Any other paths and the mime types are ignored, and a null callback makes the call
         * do nothing.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            if (callback != null) {
                callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
            }
        }
    }

    /**
     * Reads the text of the TextView with the given id under root; it fails with a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void playerPlaysSeeksSharesAndGoesBack() throws Exception {
        // formatTime takes milliseconds and returns mm:ss. 125000 ms is 2 min 5 s, giving 02:05.
        // 3600000 ms gives 60:00, so minutes are not folded into hours.
        assertEquals("02:05", Calender_VideoViewActivity.formatTime(125000));
        assertEquals("60:00", Calender_VideoViewActivity.formatTime(3600000));
        // Creates a folder named after the app, with a subfolder, in external storage. Opening the
        // player must remove it, which the assertFalse below checks.
        File work = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        new File(work, "left").mkdirs();
        String movie = make("one.mp4", "testsrc=size=360x480:rate=25", "-t", "3");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Calender_VideoViewActivity.class).putExtra("videourl", movie);
        Calender_VideoViewActivity player = Robolectric.buildActivity(Calender_VideoViewActivity.class, open).setup().get();
        View root = player.getWindow().getDecorView();
        assertFalse(work.exists());
        assertEquals("Path : " + movie, text(root, R.id.txtPath));

        VideoView video = player.findViewById(R.id.vvScreen);
        // ShadowMediaPlayer needs media info for a data source before prepare. MediaInfo(3000, 0)
        // declares a 3000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(movie);
        mediaPlayer.prepare();
        // Calls the VideoView's prepared listener by hand with the prepared player. The right-hand
        // time label must then show the 3000 ms duration as 00:03.
        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals("00:03", text(root, R.id.tvSeekRight));

        ImageView play = player.findViewById(R.id.ivBtnPreview);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        // Tapping the screen area must pause playback and show the play button again, drawn from
        // play2.
        player.findViewById(R.id.rlScreenView).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(R.drawable.play2, shadowOf(play.getDrawable()).getCreatedFromResId());

        SeekBar seek = player.findViewById(R.id.seekVideo);
        // A seek with fromUser false must leave the label at 00:00. Only a user seek moves the
        // label and the video position, here to 2000 ms, shown as 00:02.
        player.onProgressChanged(seek, 2000, false);
        assertEquals("00:00", text(root, R.id.tvSeekLeft));
        player.onProgressChanged(seek, 2000, true);
        assertEquals("00:02", text(root, R.id.tvSeekLeft));
        assertEquals(2000, video.getCurrentPosition());

        clearStarted();
        // No matching app is installed yet, so this share button must only show a toast.
        player.findViewById(R.id.imgFB).performClick();
        assertEquals("facebook is not installed...", ShadowToast.getTextOfLatestToast());
        // The general share must wrap an ACTION_SEND intent in a chooser, with the movie's file:
        // Uri as EXTRA_STREAM.
        player.findViewById(R.id.imgMR).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(movie)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.name = "com.twitter.composer.SendActivity";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.activityInfo.applicationInfo.packageName = twitter.activityInfo.packageName = "com.twitter.android";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.twitter.android";
        shadowOf(player.getPackageManager()).installPackage(installed);
        shadowOf(player.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), twitter);
        player.findViewById(R.id.imgTW).performClick();
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.composer.SendActivity", share.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(movie)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With back_Click at 0, back must open VideoPlay_Activity and keep the player running.
        // With 1, back must only finish the player.
        Glob.back_Click = 0;
        player.onBackPressed();
        assertEquals(VideoPlay_Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(player.isFinishing());
        Glob.back_Click = 1;
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void myCreationsListsOpensAndDeletesMovies() throws Exception {
        // Sends the home screen's network calls to a closed local port and grants camera, audio
        // and storage permissions, so setup needs no network access and no permission prompt.
        localServices();
        grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        clearStarted();
        home.findViewById(R.id.btnMC).performClick();
        Intent list = nextStarted();
        assertEquals(ImageVideoFolder.class.getName(), list.getComponent().getClassName());

        // Emptying the video directory makes the first list show its empty message and hide the
        // grid.
        Utils.deleteDirectory(new File(ScreenHelper.videoDirectory));
        ImageVideoFolder empty = Robolectric.buildActivity(ImageVideoFolder.class, list).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNovideo).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gridView1).getVisibility());

        String one = make(ScreenHelper.videoDirectory + "/one.mp4", "testsrc=size=360x480:rate=25", "-t", "1");
        String two = make(ScreenHelper.videoDirectory + "/two.mp4", "testsrc=size=360x480:rate=25", "-t", "1");
        ImageVideoFolder folder = Robolectric.buildActivity(ImageVideoFolder.class, list).setup().get();
        ViewGroup strip = folder.findViewById(R.id.gridView1);
        assertEquals(View.GONE, folder.findViewById(R.id.txtNovideo).getVisibility());
        // The grid's first child is a row holding one view per movie, with one at index 0 and two
        // at index 1.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        assertEquals(2, row.getChildCount());

        Glob.back_Click = 0;
        // Opening a movie from the list must pass its path as videourl and set back_Click to 1.
        // Back from the player then finishes instead of reopening the preview.
        row.getChildAt(1).performClick();
        assertEquals(two, nextStarted().getStringExtra("videourl"));
        assertEquals(1, Glob.back_Click);

        // Deleting must remove the file and rebuild the list, so the row is fetched again from the
        // grid rather than reused.
        row.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertFalse(new File(one).exists());
        row = (ViewGroup) strip.getChildAt(0);
        assertEquals(1, row.getChildCount());
        assertEquals("two.mp4", text(row, R.id.txtName));

        // Deleting the last movie must bring back the empty message and hide the grid.
        row.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertFalse(new File(two).exists());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.txtNovideo).getVisibility());
        assertEquals(View.GONE, strip.getVisibility());
    }
}
