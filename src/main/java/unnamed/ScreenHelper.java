package unnamed;

import android.content.res.Resources;
import android.os.Environment;

/**
 * Where the app keeps its movies, and the screen's size.
 */
public class ScreenHelper {
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    public static String appFolderName = "Movie Maker";
    public static String movieFolder = "Movies";
    /** Where movies are made and listed. */
    public static String videoDirectory = storageRoot + appFolderName + "/" + movieFolder;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
