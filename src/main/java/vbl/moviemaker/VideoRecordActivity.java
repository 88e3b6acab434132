/*
 * Builds an FFmpeg command that turns Utils.Select_Image_Uri into one video with no audio track,
 * written to inputFile in a folder named after Glob.app_name on external storage. Each image
 * becomes a looped still input lasting its share of Glob.total_time. The filter graph fits each
 * image into the box, joins them in list order and pads the result into a 540x640 frame. On
 * success it opens VideoCropActivity and finishes; a thrown exception or a failed run shows a
 * toast and finishes.
 */
package vbl.moviemaker;

import Utility.Glob;
import Utility.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Records the slideshow of the arranged images into inputFile: each image for its share of
 * Glob.total_time, fitted into the 360x480 box at x=90, y=80 that VideoCropActivity crops out.
 */
public class VideoRecordActivity extends AppCompatActivity {
    /** The recording, in the working folder that the player clears. */
    public static File inputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText("Recording...");
        setContentView(status);

        File workFolder = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        // The folder must exist before FFmpeg writes into it. A false return when it already
        // exists is harmless.
        workFolder.mkdirs();
        inputFile = new File(workFolder, "slideshow.mp4");

        ArrayList<String> images = Utils.Select_Image_Uri;
        // For example, total_time 10 over 5 images gives "2.000". Locale.US keeps the decimal
        // separator a dot, which FFmpeg parses; some locales would write a comma.
        String seconds = String.format(Locale.US, "%.3f", (double) Glob.total_time / images.size());
        ArrayList<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            // -loop 1 repeats the single picture as a stream and -t cuts it to its share, at 25
            // frames a second.
            args.add("-loop"); args.add("1"); args.add("-framerate"); args.add("25");
            args.add("-t"); args.add(seconds); args.add("-i"); args.add(images.get(i));
            // Fits each image inside 360x480 while keeping its aspect ratio, then centres it with
            // padding. For example, a 40x30 image becomes 360x270 with 105 pixels above and below.
            // setsar=1 gives every input the same sample aspect, which concat requires.
            filter.append('[').append(i).append(":v]scale=360:480:force_original_aspect_ratio=decrease,")
                    .append("pad=360:480:(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
        }
        // The labels [v0][v1]... follow the list order, and concat joins its inputs in exactly
        // that order.
        for (int i = 0; i < images.size(); i++) {
            filter.append("[v").append(i).append(']');
        }
        // The 540x640 frame holds the 360x480 box at x=90, y=80 with a margin round it.
        filter.append("concat=n=").append(images.size()).append(":v=1:a=0,pad=540:640:90:80,format=yuv420p[out]");
        args.add("-filter_complex"); args.add(filter.toString());
        // Only the padded video stream is mapped, so the output has no audio. ultrafast favours
        // encoding speed over file size.
        args.add("-map"); args.add("[out]"); args.add("-preset"); args.add("ultrafast");
        // -y overwrites a slideshow left from an earlier run.
        args.add("-y"); args.add(inputFile.getPath());

        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(this);
            // Exceptions thrown while loading the binary or starting the run land in the catch
            // below.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
            ffmpeg.execute(args.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    startActivity(new Intent(VideoRecordActivity.this, VideoCropActivity.class));
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    failed();
                }
            });
        } catch (Exception e) {
            failed();
        }
    }

    /**
     * Shared by the failure callback and the catch, so either way the screen closes with a toast.
     */
    void failed() {
        Toast.makeText(this, "The slideshow could not be recorded", Toast.LENGTH_LONG).show();
        finish();
    }
}
