package Utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picked images shared between the screens, and file helpers.
 */
public class Utils {
    /** Paths of the picked images, in the order the movie shows them. */
    public static ArrayList<String> Select_Image_Uri = new ArrayList<>();
    /** Position and id of the arranged image being replaced. */
    public static int click_pos;
    public static long click_id;

    /**
     * The file path behind a file: Uri, or the one the content provider records for a content:
     * Uri; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }

    /** Paths of the .mp4 files in the folder, by name; none when it is missing. */
    public static ArrayList<String> listAllVideo(String folder) {
        ArrayList<String> videos = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        return videos;
    }
}
