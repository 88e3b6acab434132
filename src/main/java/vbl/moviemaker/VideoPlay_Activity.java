/*
 * Loops the images in Utils.Select_Image_Uri on screen, one every SECONDS_PER_IMAGE seconds,
 * through a Runnable that reposts itself on the main-thread handler. onResume starts the loop and
 * onPause removes it. The music button starts an audio pick whose result path is stored in
 * outputPath. The make button sets Glob.total_time and opens VideoRecordActivity.
 */
package vbl.moviemaker;

import Utility.Glob;
import Utility.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;


/**
 * The preview: the arranged images one after another. Music picks the sound track; Make records
 * the movie.
 */
public class VideoPlay_Activity extends AppCompatActivity implements View.OnClickListener {
    static final int SECONDS_PER_IMAGE = 2;
    /** Path of the picked music; empty or null for a silent movie. */
    public static String outputPath;

    ImageView slideView;
    /**
     * Index of the next image to show; it is wrapped before each use.
     */
    int slide = 0;
    Handler handler = new Handler();

    Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (Utils.Select_Image_Uri.size() > 0) {
                // Wraps the index; with 3 images, slide 3 becomes 0. This also keeps the index in
                // range if images were removed since the last tick.
                slide = slide % Utils.Select_Image_Uri.size();
                slideView.setImageBitmap(BitmapFactory.decodeFile(Utils.Select_Image_Uri.get(slide++)));
            }
            // Reposts even when the list is empty, so images added later still start showing.
            handler.postDelayed(nextSlide, SECONDS_PER_IMAGE * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        slideView = (ImageView) findViewById(R.id.imgSlide);
        findViewById(R.id.btnMusic).setOnClickListener(this);
        findViewById(R.id.btnMake).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // post rather than postDelayed shows the first image at once.
        handler.post(nextSlide);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, the runnable would keep rescheduling itself and decoding bitmaps after the
        // screen is hidden.
        handler.removeCallbacks(nextSlide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMusic:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 1);
                break;
            case R.id.btnMake:
                // For example, 5 images give 10 seconds; VideoRecordActivity divides this back
                // into 2 seconds per image.
                Glob.total_time = Utils.Select_Image_Uri.size() * SECONDS_PER_IMAGE;
                startActivity(new Intent(this, VideoRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // getPath returns null when the provider records no file path, which leaves the movie
            // silent.
            outputPath = Utils.getPath(this, data.getData());
        }
    }
}
