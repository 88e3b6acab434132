/*
 * Lists movie file paths, one row each with a video thumbnail, the file name and a delete button.
 * The delete button passes the row's path to the VideoDeleteListener. The adapter never changes
 * its list itself, so any removal is left to the listener's side. Clicking a row sets
 * Glob.back_Click to 1 and opens the player on that path.
 */
package unnamed;

import Utility.Glob;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import vbl.moviemaker.Calender_VideoViewActivity;
import vbl.moviemaker.R;

/**
 * The made movies, over the very path list it is given: a thumbnail and name each, a delete
 * control, and a click that plays the movie.
 */
public class VideoFolderAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> videos;
    private final VideoDeleteListener deleteListener;

    public interface VideoDeleteListener {
        /**
         * Receives the row's file path exactly as it is stored in the list.
         */
        void onDelete(String uri);
    }

    public VideoFolderAdapter(Context context, ArrayList<String> videos, VideoDeleteListener deleteListener) {
        this.context = context;
        this.videos = videos;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row; the thumbnail, name and both listeners are set again for every
        // position, so an old path never lingers.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        // Final so that both click listeners capture this row's path. The thumbnail is extracted
        // on the calling thread, and a null result leaves the image empty.
        final String path = videos.get(position);
        ((ImageView) view.findViewById(R.id.imgThumb)).setImageBitmap(
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
        ((TextView) view.findViewById(R.id.txtName)).setText(new File(path).getName());
        // A new listener on each bind replaces the one left from the row's previous position.
        view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(path);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks a movie opened from this list; CropResponseHandler sets 0 for one that
                // was just made.
                Glob.back_Click = 1;
                Intent player = new Intent(context, Calender_VideoViewActivity.class);
                player.putExtra("videourl", path);
                context.startActivity(player);
            }
        });
        return view;
    }
}
