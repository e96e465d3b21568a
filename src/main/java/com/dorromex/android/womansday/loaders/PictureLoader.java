/*
 * Fetches one page of pictures over HTTP from the URL given at construction and parses the JSON
 * body with Gson into a PaginatedPictures. loadInBackground calls get, which opens the connection
 * through getInputStream, reads the whole body with readFully and decodes it as UTF-8. Failures do
 * not propagate: a failed connection gives an empty body, and read or parse errors are logged and
 * yield a null result.
 */
package com.dorromex.android.womansday.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.dorromex.android.womansday.models.PaginatedPictures;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PictureLoader extends AsyncTaskLoader<PaginatedPictures> {

    private String url;

    /**
     * One client is shared by every loader instance and every static call.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();

    public PictureLoader(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

    @Override
    public PaginatedPictures loadInBackground() {
        PaginatedPictures pp = null;
        try {
            HashMap<String, String> headers = new HashMap<String, String>();

            String json = get(url, headers);
            Gson gson = new Gson();
            pp = gson.fromJson(json, PaginatedPictures.class);
        } catch (Exception e) {
            Log.e( "PictureLoader", e.getMessage() );
        }
        return pp;
    }

    @Override
    protected void onStartLoading() {
        // Each start runs a fresh request, because no earlier result is kept to deliver instead.
        forceLoad();
    }

    public static String get(String url, HashMap<String, String> headers) throws IOException {
        InputStream inputStream = null;
        String body;
        try {
            inputStream = getInputStream(url, headers);
            byte[] response = readFully(inputStream);
            body = new String(response, "UTF-8");
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) {
                }
            }
        }
        return body;
    }

    public static InputStream getInputStream(String url, HashMap<String, String> headers) {
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = okHttpClient.open(new URL(url));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey().trim(), header.getValue().trim());
            }
            // An error status makes getInputStream throw an IOException, which the catch below
            // turns into a null stream.
            connection.getResponseCode();
            inputStream = connection.getInputStream();


        } catch (IOException | SecurityException ignored) {
            // A failed connection yields a null stream, which readFully treats as empty.
        }

        return inputStream;
    }

    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[1024];
            int count;
            // Only count bytes are copied, since a read may fill the buffer partly; -1 marks the
            // end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }
}
