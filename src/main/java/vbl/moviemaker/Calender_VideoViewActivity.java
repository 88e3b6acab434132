/*
 * Plays one finished video, named by the "videourl" intent extra, and offers to share it. onCreate
 * wires views in initViews, sizes the player in setupLayout, then loads the file in
 * setupVideoPlayer; the later steps use views that initViews finds. Playback state lives in
 * videoView, the seek bar and progressUpdater. progressUpdater reposts itself on handler every 100
 * ms while the video plays and is removed when playback pauses, ends or fails. Sharing first scans
 * the file with MediaScannerConnection to get a content Uri, then sends it with ACTION_SEND
 * through a general chooser or aimed at one installed app.
 */
package vbl.moviemaker;

import Utility.Glob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CropResponseHandler;
import unnamed.ScreenHelper;

public class Calender_VideoViewActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

     private TextView pathText;
     ImageView backButton;

     RelativeLayout screenLayout;
     VideoView videoView;
     SeekBar seekBar;
     ProgressDialog progressDialog = null;
     ImageView playButton;
     TextView leftTime;
     TextView rightTime;
     Toolbar toolbar;
     private ImageView facebookButton;
     private ImageView instagramButton;
     private ImageView twitterButton;
     private ImageView shareMoreButton;

     private Intent shareIntent;
     private DisplayMetrics metrics;

     int screenWidth;
     int screenHeight;
     String videoPath;

     int progressPollMs = 400;

     int videoDuration = 0;
     Handler handler = new Handler();

     boolean playable = true;
     /**
      * Set by onPause only when the video was actually playing, and cleared by onResume after
      * restarting it, so a video the user paused stays paused across a trip away from this screen.
      */
     boolean resumePlayback = false;

     Context toastContext, hostContext;
     /**
      * shareComponent and targetActivity hold the last matching app activity found in shareToApp.
      */
     ComponentName shareComponent;
     ActivityInfo targetActivity;


     View.OnClickListener backClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
               onBackPressed();
          }
     };

     /**
      * Shared by the screen area and the play button. A tap on a playing video pauses it and
      * cancels progress updates; otherwise it starts playback, hides the button and schedules the
      * first progress update after 100 ms.
      */
     View.OnClickListener playClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {

               if (videoView != null) {

                    if (videoView.isPlaying()) {
                         videoView.pause();
                         playButton.setVisibility(View.VISIBLE);
                         playButton.setImageResource(R.drawable.play2);
                         handler.removeCallbacks(progressUpdater);
                    } else {
                         videoView.start();
                         playButton.setImageResource(R.drawable.stop);
                         playButton.setVisibility(View.GONE);
                         handler.postDelayed(progressUpdater, 100);
                    }

               }

          }
     };

     /**
      * Copies the playback position in milliseconds onto the seek bar and the left time label,
      * then reposts itself. Once the video stops playing it simply does not repost, which ends the
      * loop. At 65,300 ms, for example, the label reads 01:05.
      */
     Runnable progressUpdater = new Runnable() {
          @Override
          public void run() {

               if (videoView != null && videoView.isPlaying()) {
                    int currentPos = videoView.getCurrentPosition();
                    seekBar.setProgress(currentPos);
                    try {
                         leftTime.setText(formatTime(currentPos));
                    } catch (ParseException e) {
                         e.printStackTrace();
                    }
                    handler.postDelayed(progressUpdater, 100);
               }

          }
     };

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Keeps the display awake while this screen is up; onDestroy clears the same flag.
          Calender_VideoViewActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          // Path of the video file; setupVideoPlayer shows it in pathText and loads it, and the
          // share buttons pass it on.
          videoPath = this.getIntent().getStringExtra("videourl");
          hostContext = Calender_VideoViewActivity.this;

          setContentView(R.layout.activity_view_share);
          toastContext = this;

          toolbar = (Toolbar) findViewById(R.id.maintoolbar);
          initViews();
          setupLayout();
          setupVideoPlayer();
          metrics = new DisplayMetrics();
          Calender_VideoViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
          screenHeight = metrics.heightPixels;
          screenWidth = metrics.widthPixels;

          // Passes the folder named Glob.app_name at the root of external storage to
          // CropResponseHandler.deleteWorkFolder once the screen is built.
          CropResponseHandler.deleteWorkFolder(new File(Environment.getExternalStorageDirectory(), Glob.app_name));


     }

     @Override
     protected void onDestroy() {
          Calender_VideoViewActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          super.onDestroy();
     }

     private void initViews() {
          pathText = (TextView) findViewById(R.id.txtPath);
          backButton = (ImageView) findViewById(R.id.ivBtnBack);
          // The back arrow goes through onBackPressed, so it gets the same pause and navigation
          // handling as the system back key.
          backButton.setOnClickListener(backClickListener);

          screenLayout = (RelativeLayout) findViewById(R.id.rlScreenView);
          screenLayout.setOnClickListener(playClickListener);
          videoView = (VideoView) findViewById(R.id.vvScreen);

          playButton = (ImageView) findViewById(R.id.ivBtnPreview);
          playButton.setOnClickListener(playClickListener);

          seekBar = (SeekBar) findViewById(R.id.seekVideo);
          seekBar.setOnSeekBarChangeListener(this);

          leftTime = (TextView) findViewById(R.id.tvSeekLeft);
          rightTime = (TextView) findViewById(R.id.tvSeekRight);

          facebookButton = (ImageView) findViewById(R.id.imgFB);
          instagramButton = (ImageView) findViewById(R.id.imgIN);
          twitterButton = (ImageView) findViewById(R.id.imgTW);
          shareMoreButton = (ImageView) findViewById(R.id.imgMR);

          // All four share icons route to onClick, which tells them apart by comparing the clicked
          // view with each field.
          facebookButton.setOnClickListener(Calender_VideoViewActivity.this);
          instagramButton.setOnClickListener(Calender_VideoViewActivity.this);
          twitterButton.setOnClickListener(Calender_VideoViewActivity.this);
          shareMoreButton.setOnClickListener(Calender_VideoViewActivity.this);

     }

     /**
      * Asks the package manager for the package; a missing package makes getPackageInfo throw
      * NameNotFoundException, and any exception here counts as not installed.
      */
     private boolean isPackageInstalled(String targetPackage) {
          boolean found = false;
          try {
               getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
               found = true;
          } catch (Exception e) {
               found = false;
          }
          return found;
     }

     private void setupVideoPlayer() {

          pathText.setText("Path : " + videoPath);

          videoView.setVideoPath(videoPath);
          videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

               @Override
               public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    // Starting, seeking to 1000 ms and pausing at once renders a still frame from
                    // one second in, so the player shows a preview before the user presses play.
                    videoView.seekTo(1000);
                    videoView.pause();
                    playButton.setImageResource(R.drawable.play2);
                    seekBar.setProgress(0);
                    leftTime.setText("00:00");
                    videoDuration = mp.getDuration();
                    // The seek bar's max is the duration in milliseconds, so one unit of progress
                    // is one millisecond and progress values can go straight to seekTo.
                    seekBar.setMax(videoDuration);

                    try {
                         rightTime.setText(formatTime(videoDuration));
                    } catch (Exception e) {

                    }
                    playable = true;
               }
          });

          videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

               @Override
               public boolean onError(MediaPlayer mp, int what, int extra) {

                    playable = false;
                    Toast.makeText(
                            toastContext,
                            "Video Player Supporting issue.",
                            Toast.LENGTH_LONG).show();
                    try {
                         handler.removeCallbacks(progressUpdater);
                    } catch (Exception e) {
                    }
                    // Returning true marks the error as handled, so the media player does not go
                    // on to call the completion listener.
                    return true;

               }
          });
          videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                    // Repeats the reset done on prepare: the one-second preview frame, the play
                    // button shown, the seek bar and left time at zero, and the progress loop
                    // cancelled.
                    videoView.start();
                    videoView.seekTo(1000);
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.play2);
                    seekBar.setProgress(0);
                    leftTime.setText("00:00");
                    handler.removeCallbacks(progressUpdater);
               }
          });
     }

     private void setupLayout() {

          // The container becomes a square whose side is the screen width, e.g. 1080 by 1080 on a
          // 1080-pixel-wide screen; these are LinearLayout params, so its parent is expected to be
          // a LinearLayout.
          LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(ScreenHelper.getScreenWidth(), ScreenHelper.getScreenWidth());
          screenLayout.setLayoutParams(paramsLayout);
          RelativeLayout.LayoutParams paramsRlLayout = new RelativeLayout.LayoutParams(
                  ScreenHelper.getScreenWidth(), ScreenHelper.getScreenWidth());
          RelativeLayout.LayoutParams paramsVvLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
          // The four align rules pin the video view to every edge of its RelativeLayout parent, so
          // it fills the square.
          paramsVvLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          paramsVvLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          paramsVvLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          paramsVvLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          videoView.setLayoutParams(paramsVvLayout);
     }


     public void shareVideo(String appName, String videopath) {

          // The file is scanned first so that the callback receives a media-store Uri for it; the
          // share intent is only built inside that callback.
          MediaScannerConnection.scanFile(this,
                  new String[]{videopath}, null,
                  new MediaScannerConnection.OnScanCompletedListener() {
                       public void onScanCompleted(String path, Uri uri) {

                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            startActivity(Intent.createChooser(share, getString(R.string.share)));

                       }
                  });
     }


     public void shareToApp(final String PACKAGE_NAME, final String FRIEND_APP_NAME, final String USER_FRIENDLY_NAME, final String videopath) {

          if (isPackageInstalled(PACKAGE_NAME)) {

               try {
                    // This intent serves only as the query for queryIntentActivities; the intent
                    // actually sent is built for each match below.
                    shareIntent = new Intent(android.content.Intent.ACTION_SEND).setType("video/*");

                    MediaScannerConnection.scanFile(this,
                            new String[]{videopath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                 @Override
                                 public void onScanCompleted(String s, Uri uri) {

                                      final PackageManager pm = getPackageManager();
                                      final List<ResolveInfo> shareActivities = pm.queryIntentActivities(shareIntent, 0);

                                      for (final ResolveInfo ri : shareActivities) {
                                           if (ri.activityInfo.name.contains(FRIEND_APP_NAME)) {
                                                targetActivity = ri.activityInfo;
                                                shareComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);
                                                Intent Share = new Intent(android.content.Intent.ACTION_SEND);
                                                Share.setType("video/*");
                                                Share.putExtra(Intent.EXTRA_STREAM, uri);
                                                Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                                Share.addCategory(Intent.CATEGORY_LAUNCHER);
                                                Share.setComponent(shareComponent);
                                                Calender_VideoViewActivity.this.startActivity(Intent.createChooser(Share, getString(R.string.share)));
                                           }
                                      }

                                 }
                            });
               } catch (Exception e) {

               }
          } else {

               Toast toast = Toast.makeText(getApplicationContext(), FRIEND_APP_NAME + " is not installed...", Toast.LENGTH_SHORT);
               toast.show();
          }
     }

     /**
      * Splits milliseconds into whole minutes and leftover seconds, dropping anything under a
      * second. For example, 125,400 ms gives 2 minutes and 125 minus 120 = 5 seconds, so "02:05".
      * Minutes are not folded into hours, so 3,700,000 ms prints "61:40".
      */
     public static String formatTime(long elapsedMillis) {

          long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis);
          long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
                  - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis));
          return String.format("%02d:%02d", minutes, seconds);

     }


     @Override
     public void onBackPressed() {

          // Pausing and cancelling the progress loop before leaving stops position updates against
          // a screen that is going away.
          if (videoView != null && videoView.isPlaying()) {
               videoView.pause();
               seekBar.setProgress(0);
          }
          try {
               handler.removeCallbacks(progressUpdater);
          } catch (Exception e) {

          }
          // Glob.back_Click picks the route: 0 opens VideoPlay_Activity with CLEAR_TOP, and any
          // other value just finishes this screen; super.onBackPressed is never called.
          if (Glob.back_Click == 0) {
               Intent previewIntent = new Intent(Calender_VideoViewActivity.this, VideoPlay_Activity.class);
               previewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(previewIntent);
          } else {
               Calender_VideoViewActivity.this.finish();

          }

     }

     @Override
     public void onClick(View view) {

          if (view == screenLayout && videoView.isPlaying())
               playButton.setVisibility(View.VISIBLE);

          if (view == facebookButton) {

               shareToApp("com.facebook.katana", "facebook", "Share on Facebook", videoPath);


          }

          if (view == twitterButton) {
               shareToApp("com.twitter.android", "twitter", "Share on Twitter", videoPath);

          }

          if (view == instagramButton) {
               shareToApp("com.instagram.android", "instagram", "Share on Instagram", videoPath);

          }

          if (view == shareMoreButton) {
               shareVideo("share video", videoPath);

          }
     }


     @Override
     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Only user drags seek the video. The progress loop's own setProgress calls arrive with
          // fromUser false, so they never trigger a seek back into the player.
          if (fromUser) {
               videoView.seekTo(progress);
               try {
                    leftTime.setText(formatTime(progress));
               } catch (ParseException e) {
                    e.printStackTrace();
               }
          }
     }

     @Override
     public void onStartTrackingTouch(SeekBar seekBar) {

     }

     @Override
     public void onStopTrackingTouch(SeekBar seekBar) {


     }

     @Override
     protected void onResume() {
          super.onResume();

          // Resumes only playback that onPause interrupted, and restarts the progress loop after
          // 100 ms.
          if (videoView != null && resumePlayback) {
               resumePlayback = false;
               videoView.start();
               playButton.setImageResource(R.drawable.stop);
               playButton.setVisibility(View.GONE);
               handler.postDelayed(progressUpdater, 100);
          }

     }

     @Override
     protected void onPause() {
          super.onPause();
          if (videoView != null && videoView.isPlaying()) {
               videoView.pause();
               resumePlayback = true;
               handler.removeCallbacks(progressUpdater);
               playButton.setImageResource(R.drawable.play2);
          }
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {

          super.onActivityResult(requestCode, resultCode, data);
          // 99 is ignored.
          switch (requestCode) {
               case 99:
                    break;
               // For request 98, RESULT_OK shows a success toast; any other result code is only
               // logged.
               case 98:
                    if (resultCode == RESULT_OK) {
                         Toast.makeText(toastContext, "Share Successfully", Toast.LENGTH_LONG).show();
                    } else {
                         Log.i("Share", "Unsccessfully ");
                    }
          }
     }

}
