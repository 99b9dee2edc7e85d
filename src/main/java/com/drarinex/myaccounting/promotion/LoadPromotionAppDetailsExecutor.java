/*
 * Fetches the promotion details off the main thread. loadPromotion hands one task to a
 * single-thread executor, which reads the JSON text with readText, pulls out the fields, then
 * opens the icon with openGet and decodes it. openGet is where every connection is opened, and it
 * turns any non-200 answer into an exception that the task catches and prints. The results are
 * written into AccountActivity's static fields from the worker thread, so readers see them only
 * after the task has run.
 */
package com.drarinex.myaccounting.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drarinex.myaccounting.accountsname.AccountActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the promoted app on a background thread: GET of the JSON at the url (keys "appName",
 * "pkg", "downloadUrl", "iconUrl", "other"), then the icon from iconUrl. Only when everything
 * succeeds are AccountActivity's static appName, pkg, downloadUrl, other and iconDrawable set; on
 * any failure they are left as they were (null).
 */
public class LoadPromotionAppDetailsExecutor {

    private final Context context;
    private final String url;

    public LoadPromotionAppDetailsExecutor(Context context, String url) {
        // The application context is kept, not the caller's, so the task holds no activity while
        // it runs. It is used only for resources when building the drawable.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public void loadPromotion() {
        // A new executor is made for each call. Calling shutdown right after execute lets the
        // queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(readText(url));
                    // getString throws when a key is missing, so any absent field stops the task
                    // before anything is set.
                    String appName = json.getString("appName");
                    String pkg = json.getString("pkg");
                    String downloadUrl = json.getString("downloadUrl");
                    String other = json.getString("other");
                    Bitmap bitmap;
                    HttpURLConnection iconConnection = openGet(json.getString("iconUrl"));
                    // The finally block disconnects the icon connection whether or not decoding
                    // succeeds.
                    try {
                        bitmap = BitmapFactory.decodeStream(iconConnection.getInputStream());
                    } finally {
                        iconConnection.disconnect();
                    }
                    // decodeStream gives null for data it cannot decode, and the task then ends
                    // with nothing set.
                    if (bitmap == null) {
                        return;
                    }
                    Drawable iconDrawable = new BitmapDrawable(context.getResources(), bitmap);

                    // These fields are written only after the icon has decoded, so all of them
                    // come from the same JSON answer.
                    AccountActivity.other = other;
                    AccountActivity.pkg = pkg;
                    AccountActivity.iconDrawable = iconDrawable;
                    AccountActivity.downloadUrl = downloadUrl;
                    AccountActivity.appName = appName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Plain GET; any answer but 200 is a failure.
     */
    private static HttpURLConnection openGet(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("GET");
        // Both timeouts are 15000 ms (15 s); connecting and each read give up after that and
        // throw.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getResponseCode sends the request. Any status other than 200 disconnects and throws
        // here, so callers only ever get a connection with a 200 answer.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new Exception("HTTP " + code + " for " + address);
        }
        return connection;
    }

    private static String readText(String address) throws Exception {
        HttpURLConnection connection = openGet(address);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until end of stream, then decodes it as UTF-8
            // all at once, so a multi-byte character split across chunks still decodes whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The stream is closed here only on success; the disconnect in finally runs either
            // way.
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
