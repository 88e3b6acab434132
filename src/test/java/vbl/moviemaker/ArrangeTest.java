/*
 * Drives the image flow from the home screen to the arranging screen under Robolectric, using
 * three generated images. The first test answers the home screen's multi-image pick with a cancel
 * and then with three file Uris. The second drags the first item to the end and checks that Done
 * hands on the new order and Back finishes. The third clicks an item and answers its replacement
 * pick.
 */
package vbl.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vbl.moviemaker.TestSupport.clearStarted;
import static vbl.moviemaker.TestSupport.grantPermissions;
import static vbl.moviemaker.TestSupport.localServices;
import static vbl.moviemaker.TestSupport.image;
import static vbl.moviemaker.TestSupport.nextStarted;
import static vbl.moviemaker.TestSupport.settle;

import Utility.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking photos from home, arranging them and replacing one. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
    private List<String> images;

    @Before
    public void makeImages() throws Exception {
        images = Arrays.asList(image("a.png", "red", "40x30"), image("b.png", "green", "30x40"), image("c.png", "blue", "40x40"));
        // Select_Image_Uri is static and outlives activities, so each test must start from an
        // empty list.
        Utils.Select_Image_Uri.clear();
    }

    private static Uri uri(String path) {
        return Uri.fromFile(new File(path));
    }

    @Test
    public void photoButtonPicksImagesIntoTheArrangeScreen() {
        localServices();
        grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cancelled round runs first and must start nothing. Only the OK round that follows
        // may open the arranger.
        for (int answer : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            clearStarted();
            home.findViewById(R.id.btnPV).performClick();
            Intent pick = nextStarted();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            Intent picked = null;
            if (answer == Activity.RESULT_OK) {
                // A multiple pick returns its Uris as ClipData; newRawUri creates the first item
                // and addItem appends the other two in order.
                ClipData clip = ClipData.newRawUri("", uri(images.get(0)));
                clip.addItem(new ClipData.Item(uri(images.get(1))));
                clip.addItem(new ClipData.Item(uri(images.get(2))));
                picked = new Intent();
                picked.setClipData(clip);
            }
            shadowOf(home).receiveResult(pick, answer, picked);
            if (answer == Activity.RESULT_CANCELED) {
                assertNull(nextStarted());
            }
        }
        // The arranger opens, and the three paths keep the order in which they were picked.
        assertEquals(Arrange_Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(images, Utils.Select_Image_Uri);
    }

    private Arrange_Activity arrange() {
        // The arranger is built from the shared list, so the list is filled before setup.
        Utils.Select_Image_Uri.addAll(images);
        return Robolectric.buildActivity(Arrange_Activity.class).setup().get();
    }

    @Test
    public void aDragReordersAndDoneHandsTheOrderOn() {
        Arrange_Activity arrange = arrange();
        DragItemAdapter<?, ?> adapter = ((DragListView) arrange.findViewById(R.id.recycler_view)).getAdapter();
        // Moving position 0 to position 2 turns a, b, c into b, c, a.
        adapter.changeItemPosition(0, 2);
        clearStarted();
        arrange.findViewById(R.id.imgDone).performClick();
        assertEquals(Arrays.asList(images.get(1), images.get(2), images.get(0)), Utils.Select_Image_Uri);
        assertEquals(VideoPlay_Activity.class.getName(), nextStarted().getComponent().getClassName());
        arrange.findViewById(R.id.imgBack).performClick();
        assertTrue(arrange.isFinishing());
    }

    @Test
    public void clickingAnImageReplacesIt() throws Exception {
        Arrange_Activity arrange = arrange();
        DragListView dragList = arrange.findViewById(R.id.recycler_view);
        // Waits until the RecyclerView has laid out a holder for position 1 before clicking it.
        settle(() -> dragList.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        clearStarted();
        dragList.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Request code 2 is the replace pick that ImageGridAdapter starts on a click.
        ShadowActivity.IntentForResult started = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        Intent pick = started.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        @SuppressWarnings("unchecked")
        List<Pair<Long, String>> list = (List<Pair<Long, String>>) dragList.getAdapter().getItemList();
        // A cancel must leave slot 1 holding b.png.
        shadowOf(arrange).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(images.get(1), list.get(1).second);
        String other = image("d.png", "white", "30x30");
        // An OK result with a new file must put that file's path in slot 1 while keeping the
        // slot's id of 1.
        shadowOf(arrange).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri(other)));
        assertEquals(other, list.get(1).second);
        assertEquals(1L, (long) list.get(1).first);
    }
}
