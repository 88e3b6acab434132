/*
 * Lists saved videos from ScreenHelper.videoDirectory in a horizontal scroller and lets the user
 * delete them. onCreate loads a muted native ad only when a network is active, then fetches the
 * paths through Utils.listAllVideo. It then either binds a VideoFolderAdapter or shows the
 * no-video text. The adapter's delete callback edits the same videoPaths list the adapter was
 * built with. It removes the file and rebinds, or switches to the empty view once the last video
 * is gone.
 */
package vbl.moviemaker;

import Utility.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import horiscrollview.CenterLockHorizontalScrollviewCreation;

import java.io.File;
import java.util.ArrayList;

import unnamed.ScreenHelper;
import unnamed.VideoFolderAdapter;

public class ImageVideoFolder extends Activity {

     ImageView backButton;
     VideoFolderAdapter videoAdapter;
     CenterLockHorizontalScrollviewCreation videoGrid;
     public static boolean loaded;
     MaterialRippleLayout backRipple;
     private ArrayList<String> videoPaths;
     String storagePath;
     TextView noVideoText;


     ArrayList<String> pendingPaths = new ArrayList<>();
     NativeExpressAdView adView;
     VideoController videoController;
     /**
      * True while a network is connected or still connecting; getActiveNetworkInfo returns null
      * when no network is active, which counts as offline.
      */
     public boolean isOnline() {
          ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo netInfo = cm.getActiveNetworkInfo();
          if (netInfo != null && netInfo.isConnectedOrConnecting()) {
               return true;
          }
          return false;
     }

     @Override
     public void onBackPressed() {
          // Back opens MainActivity with CLEAR_TOP instead of calling super, so the task is
          // trimmed back to an existing MainActivity; the on-screen back ripple, by contrast, just
          // finishes.
          Intent i = new Intent(getApplicationContext(), MainActivity.class);
          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(i);
     }

     @Override
     @SuppressLint("ShowToast")
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_listview);


          LinearLayout adviewer= (LinearLayout)findViewById(R.id.adviewer);
          if (isOnline()) {
               adView = (NativeExpressAdView) findViewById(R.id.adView);

               VideoOptions videoOptions = new VideoOptions.Builder()
                       .setStartMuted(true)
                       .build();
               adView.setVideoOptions(videoOptions);
               // Obtain the video controller for the ad.
               videoController = adView.getVideoController();
               videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {

                         super.onVideoEnd();
                    }
               });

               adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                         if (videoController.hasVideoContent()) {
                         }
                    }
               });
               AdRequest adRequest = new AdRequest.Builder().build();
               adView.loadAd(adRequest);

          } else
               adviewer.setVisibility(View.GONE);

          noVideoText = (TextView) findViewById(R.id.txtNovideo);
          videoPaths = new ArrayList<String>();
          videoPaths.clear();

          // Replaces the empty list made just above with the list returned for the video
          // directory; the adapter and the delete callback both work on this list.
          videoPaths = Utils.listAllVideo(ScreenHelper.videoDirectory);

          backButton = (ImageView) findViewById(R.id.back);
          videoGrid = (CenterLockHorizontalScrollviewCreation) findViewById(R.id.gridView1);
          // loaded is static, so resetting it here changes what every reader of
          // ImageVideoFolder.loaded sees, not just this instance.
          loaded = false;
          storagePath = Environment.getExternalStorageDirectory().toString();

          backRipple = (MaterialRippleLayout) findViewById(R.id.rplBack);

          backRipple.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    finish();
               }
          });


          if (videoPaths.size() > 0) {
               noVideoText.setVisibility(View.GONE);
               videoGrid.setVisibility(View.VISIBLE);
               videoAdapter = new VideoFolderAdapter(this, videoPaths, new VideoFolderAdapter.VideoDeleteListener() {
                    @Override
                    public void onDelete(String uri) {
                         // Nothing happens when the file is already gone: the list entry stays and
                         // the scroller is not refreshed.
                         File path = new File(uri);
                         if (path.exists()) {
                              // remove(Object) drops the first entry equal to uri from the list
                              // the adapter holds, before the file itself is deleted.
                              videoPaths.remove(uri);
                              new File(uri).delete();
                              // Scanning the now-missing path lets the media store drop its record
                              // of the video.
                              MediaScannerConnection.scanFile(ImageVideoFolder.this, new String[]{uri}, null, null);
                              if (videoPaths.size() > 0) {
                                   // Setting the adapter again rebuilds the scroller's views from
                                   // the shortened list; after the last video is deleted, the
                                   // scroller is hidden and the no-video text shown instead.
                                   videoGrid.setAdapter(getApplicationContext(), videoAdapter);
                              } else {
                                   videoGrid.setVisibility(View.GONE);
                                   noVideoText.setVisibility(View.VISIBLE);
                              }
                         }

                    }
               });
               // The scroller receives the application context rather than this activity.
               videoGrid.setAdapter(getApplicationContext(), videoAdapter);


          } else {
               noVideoText.setVisibility(View.VISIBLE);
               videoGrid.setVisibility(View.GONE);
          }


     }

}
