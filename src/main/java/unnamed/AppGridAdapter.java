/*
 * Backs a grid with one cell per AppItem, showing the app's name and an icon downloaded from its
 * image link. getView tags the icon view with that link and starts an IconLoader. The loader
 * decodes the bitmap on a pool thread and, back on the main thread, sets it only if the view's tag
 * still holds the same link.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import vbl.moviemaker.R;

/**
 * The more-apps grid: each app's icon, fetched from its image link off the main thread, and its
 * name.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when there is one; the name, image and tag are all set again
        // below, so nothing from the previous app stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        AppItem app = apps.get(position);
        ((TextView) view.findViewById(R.id.txtAppName)).setText(app.getApp_Name());
        ImageView icon = (ImageView) view.findViewById(R.id.imgAppIcon);
        // Clearing the image stops a recycled cell from showing the previous app's icon while the
        // new one downloads. The tag records which link this view now waits for.
        icon.setImageDrawable(null);
        icon.setTag(app.getApp_ImageLink());
        // THREAD_POOL_EXECUTOR lets several icons download in parallel instead of queuing one by
        // one on AsyncTask's default serial executor.
        new IconLoader(icon, app.getApp_ImageLink()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    static class IconLoader extends AsyncTask<Void, Void, Bitmap> {
        final ImageView icon;
        final String link;

        IconLoader(ImageView icon, String link) {
            this.icon = icon;
            this.link = link;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = new URL(link).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // A network or decode failure yields null, which onPostExecute ignores, so the
                // icon stays empty.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The view may have been reused for another app meanwhile.
            if (bitmap != null && link.equals(icon.getTag())) {
                icon.setImageBitmap(bitmap);
            }
        }
    }
}
