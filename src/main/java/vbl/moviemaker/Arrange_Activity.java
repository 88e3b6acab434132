/*
 * Lets the user reorder the images held in Utils.Select_Image_Uri before a movie is built.
 * onCreate copies that shared list into selectedImages, pairing each path with its starting index.
 * It then hands that list to an ImageGridAdapter shown in a three-column DragListView. A
 * replacement image arriving through onActivityResult overwrites one entry in place. Done writes
 * the list back to Utils.Select_Image_Uri in its current order and opens VideoPlay_Activity, while
 * back finishes without touching the shared list.
 */
package vbl.moviemaker;

import Utility.Glob;
import Utility.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

import unnamed.ImageGridAdapter;
import unnamed.IntroShowcase;
import unnamed.ShowcasePosition;
import unnamed.ShowcaseSize;

public class Arrange_Activity extends AppCompatActivity implements View.OnClickListener,
        ImageGridAdapter.ItemDragListener
{
    DragListView dragList;
    ImageView backButton;
    private ImageGridAdapter adapter;
    ImageView doneButton;
    /**
     * Each entry pairs a numeric id with an image path; onCreate sets the id to the image's index
     * at load time, so the third image becomes (2L, path).
     */
    private ArrayList<Pair<Long, String>> selectedImages;

    /**
     * Builds a hint that points at dragList, so it must run after dragList is looked up, which is
     * where onCreate calls it.
     */
    private void showRearrangeIntro() {
        IntroShowcase.IntroShowcaseBuilder t = new IntroShowcase.IntroShowcaseBuilder(this).enableDotAnimation(true).enableIcon(false).
                setPosition(ShowcasePosition.CENTER).setSize(ShowcaseSize.MINIMUM).setDelayMillis(500).enableFadeAnimation(true).performClick(true);
        t.setInfoText("Long Press to Rearrange Images").setTarget(dragList).setUsageId("intro_card");
        t.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 2 is handled. The image at Utils.click_pos gets the
        // path resolved from the picked Uri in data and keeps Utils.click_id as its id. Any other result
        // leaves the list as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2:
                        Uri uri_path = data.getData();
                        // set keeps the list length and the slot's position, so only that grid
                        // cell changes; notifyDataSetChanged then redraws from the same list
                        // object.
                        selectedImages.set(Utils.click_pos, new Pair<>(Utils.click_id, Utils.getPath(this, uri_path)));
                        adapter.notifyDataSetChanged();
                        break;
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgDone:
                // The shared list is cleared and refilled rather than replaced, so anything else
                // holding the same list reference sees the new order.
                Utils.Select_Image_Uri.clear();
                Utils.Select_Image_Uri.add(0, selectedImages.get(0).second);
                // i only counts size minus one iterations while j walks upward from 1, so entries
                // are appended in grid order; with four images j takes 1, 2 and 3 after index 0
                // was added above.
                for (int i = selectedImages.size() - 1, j = 1; i >= 1; i--, j++) {
                    Utils.Select_Image_Uri.add(selectedImages.get(j).second);
                }
                Intent share = new Intent(Arrange_Activity.this, VideoPlay_Activity.class);
                // With CLEAR_TOP, if VideoPlay_Activity is already in the task, the activities
                // above it are removed instead of a second copy being stacked.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(share);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange);
        LinearLayout adviewer= (LinearLayout)findViewById(R.id.adviewer);

        if (Glob.isOnline(Arrange_Activity.this)) {
            adviewer.setVisibility(View.VISIBLE);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else
            adviewer.setVisibility(View.GONE);

        backButton = (ImageView) findViewById(R.id.imgBack);
        doneButton = (ImageView) findViewById(R.id.imgDone);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        dragList = (DragListView) findViewById(R.id.recycler_view);
        showRearrangeIntro();
        dragList.setDragListListener(new DragListView.DragListListener() {

            @Override
            public void onItemDragStarted(int itemCount) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
            }

            @Override
            public void onItemDragging(int position, float x, float y) {
            }
        });

        dragList.setLayoutManager(new GridLayoutManager(this, 3));
        selectedImages = new ArrayList<>();
        for (int i = 0; i < Utils.Select_Image_Uri.size(); i++) {
            selectedImages.add(new Pair<>((long) i, Utils.Select_Image_Uri.get(i)));
        }

        // The adapter receives selectedImages itself, the same list object that onActivityResult
        // edits and onClick reads back.
        adapter = new ImageGridAdapter(Arrange_Activity.this, selectedImages, R.layout.item_grid, R.id.imgIcon, true);
        dragList.setAdapter(adapter, true);
    }
}
