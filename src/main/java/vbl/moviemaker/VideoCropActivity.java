/*
 * Crops a recorded video with FFmpeg into a newly named movie file while a blocking progress
 * dialog, which may also hold a native ad, stays on screen. onCreate loads the FFmpeg binary and
 * then starts CropTask. Its onPreExecute fills the shared processDialog and outputPath fields. The
 * background step passes null to onPostExecute, and startCrop then runs the FFmpeg command half a
 * second later. CropResponseHandler receives the dialog and output path so it can report the
 * result.
 */
package vbl.moviemaker;

import Utility.Glob;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.util.Date;

import unnamed.CropResponseHandler;
import unnamed.ScreenHelper;

public class VideoCropActivity extends AppCompatActivity {

    private FFmpeg ffmpeg;
    private String outputPath;
    VideoController videoController;
    private Dialog processDialog;
    NativeExpressAdView adView;

    /**
     * Returns false both when there is no active network, since getActiveNetworkInfo then gives
     * null, and when one exists but is neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ffmpeg = FFmpeg.getInstance(this);
        try {
            // On a device without FFmpeg support the exception is only logged, and the crop task
            // below still starts.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            e.printStackTrace();
        }

        // The empty String[] becomes the varargs array itself, which is why the cast to String[]
        // in doInBackground succeeds.
        new CropTask().execute(new String[0]);
    }

    class CropTask extends AsyncTask {

        protected Void computeInBackground(String... urls) {
            return null;
        }

        protected void startCrop(Void result) {
            // The Handler is created in onPostExecute, which runs on the main thread, so the
            // command is issued from that thread 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(VideoPlay_Activity.outputPath)) {
                            // With no second input, this crops the first Glob.total_time seconds
                            // of the recorded file to a 360x480 region whose top-left corner sits
                            // 90 pixels right and 80 pixels down. For example, a 640x640 frame
                            // keeps x from 90 to 450 and y from 80 to 560.
                            ffmpeg.execute(new String[]{"-y", "-ss", "0", "-t", "" + Glob.total_time, "-i", VideoRecordActivity.inputFile.toString(), "-filter:v", "crop=360:480:90:80", "-shortest", "-preset", "ultrafast", "-crf", "18", outputPath}, new CropResponseHandler(VideoCropActivity.this, processDialog, outputPath));
                        } else {
                            // Adds the file at VideoPlay_Activity.outputPath as a second input,
                            // and -shortest ends the output when the shorter input ends.
                            ffmpeg.execute(new String[]{"-y", "-ss", "0", "-t", "" + Glob.total_time, "-i", VideoRecordActivity.inputFile.toString(), "-i", VideoPlay_Activity.outputPath, "-filter:v", "crop=360:480:90:80", "-shortest", "-preset", "ultrafast", "-crf", "18", outputPath}, new CropResponseHandler(VideoCropActivity.this, processDialog, outputPath));
                        }
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        // FFmpeg is already running: no crop is made, so it ends as a failed crop
                        e.printStackTrace();
                        CropResponseHandler failed = new CropResponseHandler(VideoCropActivity.this, processDialog, outputPath);
                        failed.onFailure(e.getMessage());
                        failed.onFinish();
                    }
                }
            }, 500);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // computeInBackground returns null, so onPostExecute receives null and passes it to
            // startCrop.
            return computeInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            startCrop((Void) o);
        }

        @Override
        protected void onPreExecute() {
            // processDialog and outputPath are set here, before startCrop reads them, and
            // setCancelable(false) keeps the user from dismissing the dialog during the crop.
            processDialog = new Dialog(VideoCropActivity.this, R.style.AppTheme);
            processDialog.setContentView(R.layout.dialog_process);
            processDialog.setCancelable(false);

            TextView textView = (TextView) processDialog.findViewById(R.id.Process);

            CharSequence CompleteTimeInsideName;
            // "HH" is a 24-hour clock, so movies made 12 hours apart get different names.
            CompleteTimeInsideName = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();                        //Takes CurrentTime as an input to name a video

            File movieDir = new File(ScreenHelper.storageRoot + ScreenHelper.appFolderName + "/" + ScreenHelper.movieFolder + "/");
            // mkdirs creates any missing parent folders, and its boolean result is ignored.
            movieDir.mkdirs();


            // The path reuses the folder pieces of movieDir plus the timestamp, so two crops
            // started within the same second get the same name, and -y lets FFmpeg overwrite the
            // earlier file.
            outputPath = ScreenHelper.storageRoot + ScreenHelper.appFolderName + "/" + ScreenHelper.movieFolder + "/" + "Movie_Maker " + CompleteTimeInsideName + ".mp4";
            textView.setText("" + movieDir.getAbsolutePath());


            // add Google ADMOB interstitial ads
            Glob.LoadGoogleinterstitial(VideoCropActivity.this);

            // The native ad is set up only when a connection is reported; otherwise the dialog
            // shows without loading one.
            if (isOnline()) {

                adView = (NativeExpressAdView) processDialog.findViewById(R.id.adView);
                // Set its video options.
                adView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build());

                // Get the video controller for the ad.
                videoController = adView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (videoController.hasVideoContent()) {
                        }
                    }
                });

                AdRequest request = new AdRequest.Builder()
                        .build();

                // Start loading the ad in the background.
                adView.loadAd(request);

            }


            // The dialog is shown only after its text and any ad setup are done.
            processDialog.show();
        }
    }

}
