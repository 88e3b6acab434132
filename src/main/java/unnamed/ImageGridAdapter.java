/*
 * Adapts a list of (id, image path) pairs to the drag-list library. The library tracks each item
 * by the pair's first element while it moves. A click records the cell's current position and id
 * in Utils, so the pick result can replace that slot and keep its id.
 */
package unnamed;

import Utility.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * The arrange grid over the very list it is given, so a drag reorders that list. A click on an
 * image starts a pick (request code 2) of the image that replaces it.
 */
public class ImageGridAdapter extends DragItemAdapter<Pair<Long, String>, ImageGridAdapter.ViewHolder> {
    private final Activity activity;
    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;

    /** What the arranging screen implements. */
    public interface ItemDragListener {
    }

    public ImageGridAdapter(Activity activity, ArrayList<Pair<Long, String>> images, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(images);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's Long is the id the library follows during a drag, so ids must be unique
        // within the list.
        return mItemList.get(position).first;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The superclass bind runs first. The grab handle, found by grabHandleId, is also the
        // ImageView that shows the decoded file at the pair's path.
        super.onBindViewHolder(holder, position);
        ((ImageView) holder.mGrabView).setImageBitmap(BitmapFactory.decodeFile(mItemList.get(position).second));
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
        }

        @Override
        public void onItemClicked(View view) {
            // getAdapterPosition reflects any drags already made, and mItemId is the pair's id.
            // Together they tell the pick result which slot to replace.
            Utils.click_pos = getAdapterPosition();
            Utils.click_id = mItemId;
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
        }
    }
}
