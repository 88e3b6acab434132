package vbl.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Utility.Glob;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waiting on the main looper, the started activities, and media made with the machine's ffmpeg. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, and the clock, until the condition holds. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Points the feed and the registration at a closed port on this machine: no run calls out. */
    static void localServices() {
        Glob.app_data_service = Glob.send_app_service = "http://127.0.0.1:9/";
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the machine's ffmpeg (or ffprobe) and returns what it printed. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    /** Makes a file (relative paths in external storage) with ffmpeg from a lavfi source. */
    static String make(String name, String source, String... options) throws Exception {
        File file = new File(name).isAbsolute() ? new File(name) : new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source));
        command.addAll(Arrays.asList(options));
        command.add(file.getPath());
        run(command.toArray(new String[0]));
        return file.getPath();
    }

    static String image(String name, String color, String size) throws Exception {
        return make(name, "color=c=" + color + ":s=" + size, "-frames:v", "1");
    }

    static String probe(String path, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1", path);
    }
}
