package horiscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip with one view per adapter item.
 */
public class CenterLockHorizontalScrollviewCreation extends HorizontalScrollView {
    public CenterLockHorizontalScrollviewCreation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays out the adapter's items in a row, in place of the earlier ones. */
    public void setAdapter(Context context, Adapter adapter) {
        removeAllViews();
        LinearLayout row = new LinearLayout(context);
        addView(row);
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
