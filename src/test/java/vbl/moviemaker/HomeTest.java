/*
 * Runs MainActivity against a local HTTP server on a free port: /feed serves the mutable feed
 * string and /register records each request body. Before each test both Glob service URLs are
 * pointed at that server, and the static app lists are cleared because they outlive activities.
 * The tests cover an eight-app feed split six and two, saved copies used offline, and two
 * broadcasts during a slow fetch. They also cover a feed without data, one-time registration,
 * permission requests, the policy link and the exit screen.
 */
package vbl.moviemaker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vbl.moviemaker.TestSupport.clearStarted;
import static vbl.moviemaker.TestSupport.nextStarted;
import static vbl.moviemaker.TestSupport.settle;

import Utility.Glob;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import splash.Exit_Ad;
import unnamed.AppItem;

/** The home screen from the launcher, with a local server for the feed and the registration. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HttpServer server;
    /**
     * volatile because the server thread reads it while tests assign it.
     */
    private volatile String feed = "{}";
    /**
     * A copy-on-write list because the server thread adds entries while the test thread reads
     * them.
     */
    private final List<String> registrations = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 picks any free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> reply(exchange, feed));
        server.createContext("/register", exchange -> {
            registrations.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            reply(exchange, "ok");
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Glob.app_data_service = base + "/feed";
        Glob.send_app_service = base + "/register";
        MainActivity.topApps.clear();
        MainActivity.moreApps.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        // The length is the byte count rather than the character count, so multi-byte text is
        // framed correctly.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String feedOf(int apps) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < apps; i++) {
            // For example, feedOf(2) gives {"data":[...]} with entries App 0 and App 1. Each icon
            // link points under /feed, whose handler matches by prefix and answers with the feed
            // text, so icons decode to nothing.
            data.append(i > 0 ? "," : "").append(String.format("{\"app_name\":\"App %d\",\"app_link\":\"https://apps.example/%d\","
                    + "\"app_icon\":\"%s/icon%d\",\"account_link\":\"https://apps.example/dev\"}", i, i, Glob.app_data_service, i));
        }
        return "{\"data\":[" + data + "]}";
    }

    private static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the activity treat itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String gmFlag() {
        // Reads the "gm" value from preferences named after Glob.P_Name; the tests expect "1"
        // after registering and "0" after an offline first start.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Glob.P_Name, Context.MODE_PRIVATE).getString("gm", null);
    }

    @Test
    public void feedFillsTheGridSavesBothListsAndOpensAnApp() throws Exception {
        feed = feedOf(8);
        MainActivity home = launch();
        GridView grid = home.findViewById(R.id.imgGrid);
        // The grid gets its adapter only once the background fetch has landed.
        settle(() -> grid.getAdapter() != null);
        // Of the eight apps, six go to the home grid and the remaining two go to moreApps.
        assertEquals(6, grid.getAdapter().getCount());
        // A TreeSet because the test checks which six apps are shown, not their order.
        TreeSet<String> top = new TreeSet<>();
        for (AppItem app : MainActivity.topApps) {
            top.add(app.getApp_Name());
        }
        assertEquals("[App 0, App 1, App 2, App 3, App 4, App 5]", top.toString());
        assertEquals(2, MainActivity.moreApps.size());
        // Both lists are also saved, so a later offline start can show them.
        assertEquals(6, MainActivity.loadAppList(home, MainActivity.topAppsPrefKey).size());
        assertEquals(2, MainActivity.loadAppList(home, MainActivity.moreAppsPrefKey).size());

        clearStarted();
        // Online, clicking item 0 opens its app link in a view intent.
        grid.performItemClick(null, 0, 0);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(MainActivity.topApps.get(0).getApp_Link(), open.getDataString());

        // Clearing topApps forces the next start to read the saved copy.
        MainActivity.topApps.clear();
        goOffline();
        GridView offlineGrid = launch().findViewById(R.id.imgGrid);
        // Offline, the grid still shows the six saved apps, but a click shows a toast instead of
        // opening the link.
        assertEquals(6, offlineGrid.getAdapter().getCount());
        offlineGrid.performItemClick(null, 0, 0);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothNetworkBroadcastsDuringASlowFetchLoadTheAppsOnce() throws Exception {
        feed = feedOf(8);
        // The latch holds back the /slow response until both broadcasts are handled, so a second
        // fetch would overlap the first.
        CountDownLatch slow = new CountDownLatch(1);
        server.createContext("/slow", exchange -> {
            try {
                slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, feed);
        });
        Glob.app_data_service = Glob.app_data_service.replace("/feed", "/slow");
        MainActivity home = launch();
        // Two connectivity broadcasts, either of which could start a load while the first fetch
        // still waits.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        home.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED"));
        // Five seconds of main looper time lets any receiver-started work begin before the
        // response is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        slow.countDown();
        // Waits for the first load, then sleeps so that a duplicate load would have time to land
        // before the checks.
        settle(() -> MainActivity.topApps.size() >= 6);
        Thread.sleep(500);
        settle(() -> true);
        // Exactly six apps, not twelve, shows the list was filled once.
        assertEquals(6, MainActivity.topApps.size());
        assertEquals(6, ((GridView) home.findViewById(R.id.imgGrid)).getAdapter().getCount());
    }

    @Test
    public void feedWithoutDataShowsNoApps() throws Exception {
        // A feed with no "data" key.
        feed = "{\"apps\":[]}";
        MainActivity home = launch();
        // dataLoaded turns true even when the feed yields no apps.
        settle(() -> home.dataLoaded);
        assertNull(((GridView) home.findViewById(R.id.imgGrid)).getAdapter());
        assertTrue(MainActivity.topApps.isEmpty());
    }

    @Test
    public void firstOnlineStartRegistersOnce() throws Exception {
        launch();
        settle(() -> registrations.size() == 1);
        // The app name is form-encoded, so its space appears as %20.
        assertTrue(registrations.get(0), registrations.get(0).contains("app_name=Movie%20Maker"));
        assertTrue(registrations.get(0).contains("vbl.moviemaker"));
        // "1" records that the install is registered.
        assertEquals("1", gmFlag());
        // A second launch must not post again; the sleep gives a stray request time to arrive.
        launch();
        settle(() -> true);
        Thread.sleep(300);
        assertEquals(1, registrations.size());
    }

    @Test
    public void offlineFirstStartDoesNotRegister() throws Exception {
        goOffline();
        launch();
        // An offline first start stores "0" and sends nothing.
        assertEquals("0", gmFlag());
        Thread.sleep(300);
        assertTrue(registrations.isEmpty());
    }

    @Test
    public void buttonsAskForThePermissionsAndTellTheAnswer() {
        MainActivity home = launch();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The photo button and the music button both request the same three permissions with
        // request code 1.
        for (int button : new int[]{R.id.btnPV, R.id.btnMC}) {
            home.findViewById(button).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            assertArrayEquals(wanted, request.requestedPermissions);
        }
        // All three granted gives one toast; a single denial among them gives the other.
        home.onRequestPermissionsResult(1, wanted, new int[]{0, 0, 0});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, wanted, new int[]{0, -1, 0});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyTextOpensThePolicy() {
        MainActivity home = launch();
        clearStarted();
        home.findViewById(R.id.txtpolicy).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Glob.privacy_policy, open.getDataString());
    }

    @Test
    public void backOpensTheExitScreenWithTheMoreApps() throws Exception {
        feed = feedOf(8);
        MainActivity home = launch();
        // Waits until the feed has filled the two more-apps.
        settle(() -> MainActivity.moreApps.size() == 2);
        clearStarted();
        home.onBackPressed();
        Intent exitIntent = nextStarted();
        assertEquals(Exit_Ad.class.getName(), exitIntent.getComponent().getClassName());
        // Builds the exit screen from the intent that MainActivity started.
        Exit_Ad exit = Robolectric.buildActivity(Exit_Ad.class, exitIntent).setup().get();
        assertEquals(2, ((GridView) exit.findViewById(R.id.gridApps)).getAdapter().getCount());
        exit.findViewById(R.id.btnExit).performClick();
        assertTrue(exit.isFinishing());

        // With the in-memory list cleared, Exit_Ad must fall back to the saved copy.
        MainActivity.moreApps.clear();
        Exit_Ad fromSaved = Robolectric.buildActivity(Exit_Ad.class, exitIntent).setup().get();
        assertEquals(2, ((GridView) fromSaved.findViewById(R.id.gridApps)).getAdapter().getCount());
        fromSaved.findViewById(R.id.btnBack).performClick();
        assertTrue(fromSaved.isFinishing());
        // The back button only finishes the screen and starts no activity.
        assertNull(nextStarted());
    }
}
