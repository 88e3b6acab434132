/*
 * Runs the home screen: a native ad, a grid of promoted apps from a JSON feed, and two buttons
 * that start the image-to-video and folder flows once camera, audio and storage permissions are
 * granted. startLoading picks one of three paths: reuse the static topApps list, show the cached
 * list from SharedPreferences when offline, or run AppListLoader. The loader fills topApps and
 * moreApps in the background and on completion, stores each list as Gson JSON and rebuilds the
 * grid. A NetworkChangeReceiver, registered in startLoading and unregistered in onDestroy,
 * schedules a delayed reload when connectivity returns. The receiver, the delayed runnable and the
 * loader coordinate through the loading and dataLoaded flags. initViews must run before
 * startLoading, because every grid path uses imageGrid.
 */
package vbl.moviemaker;

import Utility.Glob;
import Utility.Utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import splash.Exit_Ad;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.JsonParser;
import unnamed.ScreenHelper;
import unnamed.SendNotification;
import unnamed.ImageEntry;
import unnamed.Picker;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance within the process; startLoading reuses it
     * instead of fetching when it is non-empty. It holds feed entries 0 to 5 in shuffled order.
     */
    public static ArrayList<AppItem> topApps = new ArrayList<>();
    /**
     * Feed entries from index 6 onward, shuffled and cached under moreAppsPrefKey; this class
     * never displays them.
     */
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    /**
     * Created in onCreate; onClick clears it, so it depends on onCreate having run first.
     */
    public static ArrayList<ImageEntry> selectedItems;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefEditor;
    /**
     * Field names in the feed: the item array sits under dataKey, and each item carries the name,
     * link, icon and account-link fields read in parseApps.
     */
    static String dataKey = "data";
    static String appNameKey = "app_name";
    static String appLinkKey = "app_link";
    static String appIconKey = "app_icon";
    static String accountLinkKey = "account_link";
    /**
     * Keys for the Gson-serialized lists in the default SharedPreferences, which is a different
     * store from the Glob.P_Name file used for the "gm" flag.
     */
    public static String topAppsPrefKey = "applistmain";
    public static String moreAppsPrefKey = "appgridback";
    public ArrayList<String> videoList;
    BroadcastReceiver networkReceiver;
    GridView imageGrid;
    String dataService = Glob.app_data_service;
    boolean loadPending = false; // Tells if a delayed data loading is pending
    boolean dataLoaded = false; // Indicates weather data is already loaded
    boolean loading = false; // Tells if an AppListLoader is still running
    TextView policyText;
    int launchCount = 0;
    int retryCount = 0;
    /**
     * Holds the "gm" value from the Glob.P_Name prefs: "" before it is first written, "0" while
     * the launch notification is still owed, and "1" once it has been sent.
     */
    String gmFlag;
    String appName;
    private ImageView playVideoButton;
    private ImageView makeCollageButton;
    private AppGridAdapter gridAdapter;

    /**
     * If the key was never saved, getString returns null and Gson.fromJson returns null for null
     * input, so callers must null-check the result. Example: a first launch while offline yields
     * null, and the grid is left empty.
     */
    public static ArrayList<AppItem> loadAppList(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonList = prefs.getString(key, null);

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<AppItem>>() {
        }.getType();

        // Deserialize the stored JSON into the app list
        return (ArrayList<AppItem>) gson.fromJson(jsonList, listType);
    }
    private NativeAd nativeAd;
    private LinearLayout adPlaceholder;
    LinearLayout nativeAdView;
    private LinearLayout adContainer;
    /**
     * Requests a native ad for the Glob.fb_Native placement. On success it hides adPlaceholder and
     * fills the native_ad layout; errors and clicks are ignored, so the placeholder stays visible
     * when no ad arrives.
     */
    private void loadNativeAd()
    {

        nativeAd = new NativeAd(this, Glob.fb_Native);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adPlaceholder.setVisibility(View.GONE);

                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

                // With attachToRoot true, inflate returns adContainer itself rather than the
                // layout's root, so the lookups below search the container's descendants.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad, adContainer, true);

                ImageView adIconView = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, adIconView);

                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // This lookup runs on the whole activity hierarchy, not on nativeAdView.
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered for clicks; the
                // icon, media and body are not.
                nativeAd.registerViewForInteraction(
                        adContainer, clickableViews);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // MediaCacheFlag.ALL asks for the icon and media to be cached before onAdLoaded fires.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
    /**
     * When topApps already has items, the grid is simply rebuilt from it. When it is empty and the
     * device is offline, the cached list is shown if one exists. When it is empty and the device
     * is online, a fresh load starts. In every case the network receiver is registered and the
     * preference setup runs afterwards.
     */
    private void startLoading() {
        loadPending = true;
        if (topApps.size() == 0) {
            if (!isOnline()) {
                dataLoaded = false; // Means data loading couldn't be started
                ArrayList<AppItem> tempApps = loadAppList(this, topAppsPrefKey);
                if (tempApps != null) {
                    try {
                        // showCachedApps reads the preferences again rather than reusing tempApps;
                        // any failure leaves the grid empty.
                        showCachedApps(this);
                    } catch (Exception e) {
                        // Silent catch
                    }
                }
            } else {
                // The empty params array is ignored; the loader reads feedUrl instead.
                new MainActivity.AppListLoader(dataService, this).execute(new String[0]);
            }
        } else {
            setupGrid(this);
        }

        // Registered on every call to startLoading, which runs once per onCreate; onDestroy
        // removes it.
        networkReceiver = new MainActivity.NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        initPreferences();
    }
    /**
     * Sends a one-time launch notification. When the flag is unset, it is written as "0". While
     * online with "0", SendNotification runs with the app name and the flag becomes "1". Offline
     * launches leave "0", so the attempt repeats on a later launch.
     */
    private void initPreferences() {
        prefs = getSharedPreferences(Glob.P_Name, MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        if (launchCount == 0 && gmFlag.equals("") ) {
            prefEditor = prefs.edit();
            prefEditor.putString("gm", "0");
            // commit writes synchronously, so the re-read on the next line already sees "0".
            prefEditor.commit();
            gmFlag = prefs.getString("gm", "");
        }
        if (isOnline()) {
            try {
                if (gmFlag.equals("0")) {
                    appName = getResources().getString(R.string.app_name);
                    SendNotification asyncTask = new SendNotification(MainActivity.this);
                    asyncTask.execute(new String[]{appName});
                    // The flag is set to "1" right after execute is called, without waiting for
                    // the notification task's result.
                    prefEditor = prefs.edit();
                    prefEditor.putString("gm", "1");
                    prefEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Removes the hidden .Images folder under the app folder on external storage; onCreate calls
     * it on every creation.
     */
    private void deleteImageFolder() {
        File imageFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ScreenHelper.appFolderName + File.separator + ".Images");
        Utils.deleteDirectory(imageFolder);
    }

    private void initViews() {
        playVideoButton = (ImageView) findViewById(R.id.btnPV);
        makeCollageButton = (ImageView) findViewById(R.id.btnMC);
        imageGrid = (GridView) findViewById(R.id.imgGrid);
        playVideoButton.setOnClickListener(this);
        makeCollageButton.setOnClickListener(this);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Glob.isOnline(MainActivity.this)) {
                    try {
                        // position indexes the grid's list (topApps, or the cached one); any
                        // exception while building or starting the intent is swallowed.
                        Uri moreAppsUrl = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getApp_Link());
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, moreAppsUrl);
                        startActivity(appIntent);
                    } catch (Exception e) {
                        // Silent catch
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opening Privacy policy page
        policyText = (TextView) findViewById(R.id.txtpolicy);
        // OR-ing in the flag keeps the existing paint flags and only adds the underline.
        policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When offline, a tap on the policy text does nothing, unlike grid taps, which
                // show a toast.
                if (Glob.isOnline(MainActivity.this)) {
                    Uri policyUrl = Uri.parse(Glob.privacy_policy);
                    Intent policyIntent = new Intent(Intent.ACTION_VIEW, policyUrl);
                    startActivity(policyIntent);
                }
            }
        });
    }

    /**
     * The interstitial is requested before the folder screen starts; CLEAR_TOP reuses an existing
     * instance of that screen in the task.
     */
    private void openImageVideoFolder() {
        Intent intent = new Intent(MainActivity.this, ImageVideoFolder.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Glob.Loadfbinterstitial(MainActivity.this);
        startActivity(intent);
    }
    private void askPermissions() {
        // Request code 1 and this permission order must match onRequestPermissionsResult, which
        // reads the results by index 0, 1 and 2.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
    }
    /**
     * Opens a picker for up to 50 images. On success, the picked paths replace the contents of
     * Utils.Select_Image_Uri in pick order and the arrange screen opens. A cancel does nothing.
     */
    void openImagePicker() {
        new Picker
                .Builder(this, new Picker.PickListener() {
            @Override
            public void onCancel() {

            }
            @Override
            public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
                Utils.Select_Image_Uri.clear();
                for (int i = 0; i < images.size(); i++)
                    Utils.Select_Image_Uri.add(images.get(i).path);

                Intent intent = new Intent(MainActivity.this, Arrange_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
            }

        }, R.style.AppTheme2)
                .setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
                .setLimit(50)
                .build()
                .startActivity();
    }
    /**
     * The adapter wraps the live topApps list itself, so changes to that list show only after the
     * adapter is notified or rebuilt.
     */
    void setupGrid(Context context) {
        gridAdapter = new AppGridAdapter(context, topApps);
        imageGrid.setAdapter(gridAdapter);
    }
    /**
     * Stores the list as a single JSON string. commit blocks the caller; here that is the main
     * thread, inside onPostExecute.
     */
    void saveAppList(Context context, ArrayList<AppItem> list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        editor.putString(key, gson.toJson(list));
        editor.commit();
    }
    /**
     * Below API 23 this returns true without checking. On 23 and above, when overlays are not
     * allowed, it opens the system overlay settings with request code 0x1F4 (500) and returns
     * false. onCreate ignores the return value.
     */
    public boolean checkOverlayPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) { // canDrawOverlays() is available only from api 23
            if (!Settings.canDrawOverlays(this)) {
                result = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
                this.startActivityForResult(intent, 0x1F4);
            }
        }
        return result;
    }
    /**
     * Passes the cached list straight to the adapter; startLoading checks for null before calling
     * this.
     */
    void showCachedApps(Context context) {
        AppGridAdapter pmAdapter =
                new AppGridAdapter(context, loadAppList(this, topAppsPrefKey));
        imageGrid.setAdapter(pmAdapter);
    }
    public boolean hasCameraPermissions() {
        int auth_camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int auth_audio = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        int auth_storage_permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // All three permissions must be granted; if any one is missing, onClick requests all three
        // again.
        return auth_camera == PackageManager.PERMISSION_GRANTED && auth_audio == PackageManager.PERMISSION_GRANTED && auth_storage_permission == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Waits 4000 ms and then fetches only if nothing is loaded yet, no loader is running, the
     * device is online and topApps is still empty.
     */
    public void scheduleDelayedLoad(final Context context) {
        System.out.println("DD-okok");
        // new Handler() binds to the calling thread's looper, which is the main thread when the
        // network receiver calls this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() { // Method to be called in delay defined here
            public void run() {
                // The conditions are re-checked when the runnable fires, because they can change
                // within the 4 s. If two network events post two runnables, the first starts a
                // loader, and execute runs onPreExecute at once, setting loading true; the second
                // runnable then sees loading and skips.
                if (!dataLoaded && !loading && isOnline()) {
                    try {
                        if (topApps.size() == 0) {
                            new MainActivity.AppListLoader(dataService, context).execute(new String[0]);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, 4000); // Milliseconds
    }
    /**
     * A network that is still connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean value;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            value = true;
        } else {
            value = false;
        }
        return value;
    }

    /**
     * Back opens the Exit_Ad screen instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, Exit_Ad.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Without permissions, a tap only shows the permission request, so the user must tap again
     * after granting. The play-video button also requests a Google interstitial after the picker
     * starts.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPV:
                if (hasCameraPermissions()) {
                    MainActivity.selectedItems.clear();
                    Glob.resetState();
                    openImagePicker();
                    Glob.LoadGoogleinterstitial(MainActivity.this);
                } else {
                    askPermissions();
                }
                break;
            case R.id.btnMC:
                if (hasCameraPermissions()) {
                    MainActivity.selectedItems.clear();
                    Glob.resetState();
                    openImageVideoFolder();
                } else {
                    askPermissions();
                }
                break;
            default:
                break;
        }
    }
    /**
     * The order of calls matters. adPlaceholder must be set before loadNativeAd, because the ad
     * callback hides it, and selectedItems must exist before any click. initViews must run before
     * startLoading, because the loading paths set the grid's adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainActivity.prefs = getSharedPreferences(Glob.P_Name, MODE_PRIVATE);
        adPlaceholder = (LinearLayout) findViewById(R.id.native_ad_container1);
        loadNativeAd();
        selectedItems = new ArrayList<>();
        videoList = new ArrayList<>();
        videoList.clear();
        // The list returned by listAllVideo replaces the one created and cleared just above.
        videoList = Utils.listAllVideo(ScreenHelper.videoDirectory);
        initViews();
        startLoading();
        deleteImageFolder();
        checkOverlayPermission();
    }

    protected void onPause() {
        super.onPause();
    }
    /**
     * Reading indexes 1 and 2 assumes the three results come back in request order. The result
     * only shows a toast; no flow is resumed.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExternalStorage = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission && RecordPermission && WriteExternalStorage) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Inner class, so it reads and writes this activity's flags. Whenever Wi-Fi or mobile is
     * available and isOnline agrees, it schedules a delayed load and clears dataLoaded. Example:
     * after a reconnect with a full topApps, the runnable still finds the list non-empty and does
     * not fetch.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        boolean firstEvent = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d("Network Available ", "Flag No 11");
            if (firstEvent) {
                firstEvent = false;
                loadPending = true;
                Log.d("Network Available ", "Flag No 22");
            }

            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a radio of one kind return null for it
            if ((wifiNetwork != null && wifiNetwork.isAvailable()) || (mNetwork != null && mNetwork.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
                if (isOnline()) {
                    Log.d("Network Available ", "Flag No 2");
                    scheduleDelayedLoad(context);
                    loadPending = false;
                    dataLoaded = false; // Reset the value so that next time data will be reloaded
                }
            }
        }
    }

    /**
     * Uses a raw AsyncTask. onPreExecute runs on the main thread and clears both lists.
     * doInBackground fetches the feed. onPostExecute clears the loading flag and then parses on
     * the main thread.
     */
    class AppListLoader extends AsyncTask {
        JSONArray items = new JSONArray();
        String feedUrl;
        Context context;

        AppListLoader(String url, Context context) {
            feedUrl = url;
            this.context = context;
        }

        protected JSONObject fetchAppsJson(String... params) {
            // Uses feedUrl from the constructor; the params are not read.
            JSONObject result = new JsonParser().getJsonFromUrl(feedUrl);
            return result;
        }

        /**
         * A null result means the fetch failed: dataLoaded stays false, the grid is untouched and
         * both lists stay empty after onPreExecute cleared them.
         */
        protected void parseApps(JSONObject appsJson) {
            if (appsJson != null) {
                dataLoaded = true;
                try {
                    // Getting JSON Array node
                    items = appsJson.getJSONArray(dataKey);
                    // looping through App Nodes
                    for (int i = 0; i < items.length(); i++) {
                        AppItem a = new AppItem();
                        JSONObject c = items.getJSONObject(i);

                        // Storing each json item in variable
                        String appName = c.getString(appNameKey);
                        String appLink = c.getString(appLinkKey);
                        String accountLink = c.getString(accountLinkKey);
                        String appIcon = c.getString(appIconKey);

                        // Parsing all data in AppItem object
                        a.setApp_Name(appName);
                        a.setApp_Link(appLink);
                        a.setApp_AccountLink(accountLink);
                        a.setApp_ImageLink(appIcon);
                        // Indexes 0 to 5 go to topApps and the rest go to moreApps. Example: a
                        // feed of 10 items gives 6 top apps and 4 more apps. Each add triggers a
                        // reshuffle and a save, so the last save holds the full list.
                        if (i < 6) {
                            topApps.add(a);
                            Collections.shuffle(topApps);
                            saveAppList(context, topApps, topAppsPrefKey);
                        } else if (i > 5) {
                            moreApps.add(a);
                            Collections.shuffle(moreApps);
                            saveAppList(context, moreApps, moreAppsPrefKey);
                        }
                    }
                    // The grid is rebuilt from topApps only after every item has parsed.
                    setupGrid(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAppsJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // loading is cleared before parsing, so a delayed runnable that fires later sees no
            // loader running.
            loading = false;
            parseApps((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // Both lists are cleared so that a repeated load does not add duplicates to earlier
            // results.
            topApps.clear();
            moreApps.clear();
        }
    }
}
