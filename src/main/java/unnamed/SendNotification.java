/*
 * Runs on a background thread and writes a form-encoded body to Glob.send_app_service. The body
 * holds app_name, taken from the first execute argument, and package_name, taken from Glob.P_Name.
 * Any failure is swallowed, so the task ends the same way whether or not the server received it.
 */
package unnamed;

import Utility.Glob;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers the install: posts the app name and package to Glob.send_app_service.
 */
public class SendNotification extends AsyncTask<String, Void, Void> {
    public SendNotification(Context context) {
    }

    @Override
    protected Void doInBackground(String... appName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Glob.send_app_service).openConnection();
            connection.setDoOutput(true);
            // Uri.Builder percent-encodes the values; for example "Movie Maker" becomes
            // Movie%20Maker, as HomeTest checks.
            String body = new Uri.Builder().appendQueryParameter("app_name", appName[0])
                    .appendQueryParameter("package_name", Glob.P_Name).build().getEncodedQuery();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Reading the response code makes the request complete before the connection is
            // closed.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // Not registered this time.
        }
        return null;
    }
}
