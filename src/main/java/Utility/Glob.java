/*
 * Holds app-wide static settings (screen size, playback position, service addresses, ad unit and
 * placement ids) and offers static helpers that check connectivity, load full-screen Google and
 * Facebook ads and clear the current movie selection. Both ad loaders do nothing when isOnline
 * reports no connected network; otherwise they start a load, show the ad at once if it is already
 * loaded, and also show it from the load callback. resetState touches state kept in Utils and
 * VideoPlay_Activity, so it changes what those screens see next.
 */
package Utility;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import vbl.moviemaker.VideoPlay_Activity;

public class Glob extends Application {
    /**
     * These public static fields are shared by the whole process and written from other classes;
     * height and width stay 0 until something assigns them.
     */
    public static int back_Click;
    public static int height = 0;
    public static int width = 0;

    public static int position, total_time;
    public static String activity;
    public static String privacy_policy = "wwww";
    public static String send_app_service = "http://www.app-data.example/json_data/gcm_vbl_insert.php";
    public static String app_data_service = "http://www.app-data.example/json_data/vbl_11.php";

    public static String app_name = ".MovieMaker";
    public static String P_Name = "vbl.moviemaker";
    public static String Banner = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String Interstitial = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static String fb_Native = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String fb_Intestitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fb_Banner = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static Uri uri_path;

  /**
   * A new ad object is built on every call, so repeated calls start separate loads, and each one
   * shows itself when its own load finishes.
   */
  public static void LoadGoogleinterstitial(Context ctx) {
        if (isOnline(ctx)) {
            final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(ctx);
            interstitialAd.setAdUnitId(Interstitial);
            // The request marks the emulator and one hashed device id as test devices.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
            interstitialAd.loadAd(adRequest);

            if (interstitialAd.isLoaded()) {

                interstitialAd.show();
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }


    /**
     * Shared by every Loadfbinterstitial call; each call replaces it, so a listener that fires
     * late shows whichever ad the field holds by then.
     */
    static private InterstitialAd interstitial;

    public static void Loadfbinterstitial(Context ctx) {
        if (Glob.isOnline(ctx)) {
            interstitial = new InterstitialAd(ctx, Glob.fb_Intestitial);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Reads the shared field, not the ad that raised the callback, and skips the
                    // show if the field was cleared or that ad is not loaded yet.
                    if (interstitial != null && interstitial.isAdLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            interstitial.loadAd();
            if (interstitial != null && interstitial.isAdLoaded()) {
                interstitial.show();
            }
        }
    }





    /**
     * Empties the earlier picks, so a new movie starts from nothing.
     */
    public static void resetState() {
        Utils.Select_Image_Uri.clear();
        VideoPlay_Activity.outputPath = null;
    }

    /**
     * Returns false both when there is no active network and when one exists but is not connected
     * yet; needs the network-state permission to query the service.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


}
