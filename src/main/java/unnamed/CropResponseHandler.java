/*
 * Receives the outcome of an FFmpeg run that writes outputPath. On success it asks the media
 * scanner to index the file and opens the player with the path as the "videourl" extra. On failure
 * it shows a toast. onFinish runs after either outcome and dismisses the progress dialog.
 */
package unnamed;

import Utility.Glob;
import Utility.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

import vbl.moviemaker.Calender_VideoViewActivity;

/**
 * Ends the crop: on success the movie is scanned and played, on failure a toast; the dialog goes
 * either way.
 */
public class CropResponseHandler extends ExecuteBinaryResponseHandler {
    private final Context context;
    private final Dialog dialog;
    private final String outputPath;

    public CropResponseHandler(Context context, Dialog dialog, String outputPath) {
        this.context = context;
        this.dialog = dialog;
        this.outputPath = outputPath;
    }

    @Override
    public void onSuccess(String message) {
        // Scanning lets the gallery and other media apps see the new movie.
        MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
        // VideoFolderAdapter sets 1 before opening a listed movie; 0 marks a movie that was just
        // made.
        Glob.back_Click = 0;
        Intent player = new Intent(context, Calender_VideoViewActivity.class);
        player.putExtra("videourl", outputPath);
        context.startActivity(player);
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(context, "The movie could not be made", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

    /** Clears the working folder the recording was made in. */
    public static void deleteWorkFolder(File workFolder) {
        Utils.deleteDirectory(workFolder);
    }
}
