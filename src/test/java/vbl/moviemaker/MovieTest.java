/*
 * Drives the slideshow pipeline through Robolectric activities and checks each stage's output with
 * the machine's ffmpeg and ffprobe. The preview picks music and starts the recording, the
 * recording renders the selected images into a video and starts the crop, and the crop encodes the
 * movie and opens the player. The stages hand data on through static fields:
 * Utils.Select_Image_Uri, VideoPlay_Activity.outputPath, VideoRecordActivity.inputFile,
 * Glob.total_time and Glob.back_Click. Each test therefore sets the fields its stage reads instead
 * of running the earlier stages. The @Before method resets the image list, the music path and the
 * started-activity queue, so a test does not see another test's leftovers.
 */
package vbl.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vbl.moviemaker.TestSupport.clearStarted;
import static vbl.moviemaker.TestSupport.image;
import static vbl.moviemaker.TestSupport.make;
import static vbl.moviemaker.TestSupport.nextStarted;
import static vbl.moviemaker.TestSupport.probe;
import static vbl.moviemaker.TestSupport.settle;

import Utility.Glob;
import Utility.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScreenHelper;

/** Preview, recording and cropping, with the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {
    /**
     * Holds the intent found by awaitStart. The lambda there assigns it, and a lambda cannot
     * assign a local variable; the crop test reads its extras after the wait.
     */
    private Intent started;

    @Before
    public void twoImages() throws Exception {
        // Gives the slideshow one landscape source (200x100, red) and one portrait source
        // (100x300, blue). The pixel check in the recording test relies on the red one.
        Utils.Select_Image_Uri.clear();
        Utils.Select_Image_Uri.add(image("wide.png", "red", "200x100"));
        Utils.Select_Image_Uri.add(image("tall.png", "blue", "100x300"));
        // A null outputPath means no music is chosen unless a test picks one or sets it.
        VideoPlay_Activity.outputPath = null;
        clearStarted();
    }

    /**
     * Recording and cropping finish asynchronously, so this runs the main looper through settle,
     * for up to a minute, until some activity start is queued. It returns that intent and also
     * leaves it in started.
     */
    private Intent awaitStart() throws InterruptedException {
        settle(() -> (started = nextStarted()) != null);
        return started;
    }

    @Test
    public void previewPicksMusicAndStartsTheRecording() throws Exception {
        VideoPlay_Activity preview = Robolectric.buildActivity(VideoPlay_Activity.class).setup().get();
        preview.findViewById(R.id.btnMusic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals("audio/*", pick.intent.getType());
        String tone = make("tone.wav", "sine=frequency=440:duration=1");
        // Returns the tone's file: Uri as an OK result. The activity must then store the plain
        // file path, not the Uri, in the static outputPath.
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(tone))));
        assertEquals(tone, VideoPlay_Activity.outputPath);

        clearStarted();
        preview.findViewById(R.id.btnMake).performClick();
        // With the two selected images, pressing make must set total_time to 4 before it starts
        // VideoRecordActivity.
        assertEquals(4, Glob.total_time);
        assertEquals(VideoRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recordingMakesTheSlideshowAndStartsTheCrop() throws Exception {
        // Sets the length the recording reads; the video's duration must then come out at 4.0
        // seconds, within 0.1.
        Glob.total_time = 4;
        Robolectric.buildActivity(VideoRecordActivity.class).setup();
        assertEquals(VideoCropActivity.class.getName(), awaitStart().getComponent().getClassName());
        // inputFile is where the recording leaves its video for the crop stage.
        String video = VideoRecordActivity.inputFile.getPath();
        assertEquals(4.0, Double.parseDouble(probe(video, "format=duration").replace("duration=", "")), 0.1);
        // With -of default=nw=1, ffprobe prints one key=value per line, so the frame size can be
        // compared as text.
        assertEquals("width=540\nheight=640", probe(video, "stream=width,height"));
        // Black outside the box at x=90, y=80; the wide red image fills the box's width.
        byte[] rgb = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-vf", "crop=12:2:84:300", "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
        // crop=12:2:84:300 keeps a 12x2 strip starting at x=84, y=300. In rgb24 each pixel takes 3
        // bytes, so byte 0 is the red of x=84, outside the box, and must be dark. Bytes 33 and 34
        // are the red and green of pixel 11, x=95, inside the red image, so red must be high and
        // green low.
        assertTrue((rgb[0] & 0xff) < 30 && (rgb[33] & 0xff) > 200 && (rgb[34] & 0xff) < 30);
    }

    @Test
    public void cropMakesTheMovieWithOrWithoutMusicAndReportsAFailure() throws Exception {
        Glob.total_time = 2;
        // A 2-second 540x640 test pattern matches the size the recording produces, so the crop can
        // run without a recording first.
        File slideshow = new File(make("in/slideshow.mp4", "testsrc=size=540x640:rate=25", "-t", "2"));
        VideoRecordActivity.inputFile = slideshow;
        // Runs once with no music (null) and once with a 3-second tone that is longer than the
        // 2-second video. Only the run with music must yield an audio stream.
        for (String music : new String[]{null, make("tone.wav", "sine=frequency=440:duration=3")}) {
            VideoPlay_Activity.outputPath = music;
            // The crop must reset back_Click to 0, as asserted after the player starts.
            Glob.back_Click = 1;
            Robolectric.buildActivity(VideoCropActivity.class).setup();
            assertEquals(Calender_VideoViewActivity.class.getName(), awaitStart().getComponent().getClassName());
            String movie = started.getStringExtra("videourl");
            // Passing the path as the assertion message shows the actual name if the check fails.
            assertTrue(movie, movie.startsWith(ScreenHelper.videoDirectory) && movie.endsWith(".mp4"));
            // startsWith tolerates any further lines that ffprobe prints for other streams.
            assertTrue(probe(movie, "stream=width,height").startsWith("width=360\nheight=480"));
            assertEquals(music != null, probe(movie, "stream=codec_type").contains("audio"));
            assertEquals(0, Glob.back_Click);
            // Waits until the crop's dialog has closed before the next round, so later checks on
            // the latest dialog see a finished state.
            settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        }

        // A missing input makes encoding fail. The result must be the failure toast, no started
        // activity and a closed dialog.
        VideoRecordActivity.inputFile = new File("/nonexistent/slideshow.mp4");
        Robolectric.buildActivity(VideoCropActivity.class).setup();
        settle(() -> "The movie could not be made".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second crop that finds the encoder busy with the first says so and closes its dialog.
        VideoRecordActivity.inputFile = slideshow;
        // Counting toasts first lets the busy case be checked as exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(VideoCropActivity.class).setup();
        Robolectric.buildActivity(VideoCropActivity.class).setup();
        // Idles one second of main-looper time. By then the second crop must have closed its
        // dialog and shown one toast, while the first crop still goes on to start the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(Calender_VideoViewActivity.class.getName(), awaitStart().getComponent().getClassName());
    }
}
