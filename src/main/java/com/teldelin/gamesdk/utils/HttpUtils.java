/*
 * Wraps HttpURLConnection for form posts, multipart uploads and file downloads, all of them
 * blocking. Every call goes through open, which sets the timeouts, and through readReply, which
 * reads the whole body and then disconnects. doPostRequest and downloadFile log a failure and
 * return null, while uploadFile lets IOException reach its caller. isNetworkConnected only checks
 * the device's active network, not whether any server answers.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls: run them off the main thread.
 */
public class HttpUtils {
    /**
     * Applied separately to connecting and to each read. A call can wait 15 seconds to connect and
     * then up to 15 seconds on every blocking read.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts the parameters as a form and returns the reply body, or null when the server can't be
     * reached or answers with an HTTP error.
     */
    public static String doPostRequest(String url, HashMap<String, String> params) {
        try {
            // Builds key=value pairs joined by &, each side URL-encoded as UTF-8. For example, a
            // param a with value "x y" becomes a=x+y. A null value is sent as empty, a null map
            // sends an empty body, and pairs follow the map's iteration order.
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = open(url);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body sends the request, then readReply fetches the reply. getInputStream
            // throws an IOException when the server answers with an HTTP error status, and the
            // catch below turns that into null.
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            return new String(readReply(connection), "UTF-8");
        } catch (IOException e) {
            ShowMessageUtils.showInLogCat("post " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * Saves the file at url into dir and returns its absolute path, or null on failure.
     */
    public static String downloadFile(String url, String dir) {
        try {
            // The whole file is held in memory before anything is written to disk.
            byte[] data = readReply(open(url));
            File folder = new File(dir);
            folder.mkdirs();
            // The file is named by the MD5 of its URL. Downloading the same URL again overwrites
            // the earlier copy instead of adding a file.
            File file = new File(folder, MD5Util.MD5(url));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            ShowMessageUtils.showInLogCat("download " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * Posts the parameters and files as multipart form data (each file under its map key) and
     * returns the reply body.
     */
    public static String uploadFile(String url, HashMap<String, String> params, HashMap<String, File> files) throws IOException {
        // The boundary includes the current time so it is unlikely to appear inside a part. It
        // must match the one sent in the Content-Type header below.
        String boundary = "----uuuo" + System.currentTimeMillis();
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        // Each text part is a boundary line, a Content-Disposition header, a blank line, the raw
        // value and CRLF. Values are written as plain UTF-8, not URL-encoded. params is iterated
        // without a null check, so it must not be null, while files may be.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // File bytes are streamed in 8192-byte chunks rather than loaded whole, and each
                // file's stream is closed once its part is written.
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    copy(in, out);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The closing boundary carries a trailing --, which marks the end of the last part.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return new String(readReply(connection), "UTF-8");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network. A connected network still does not mean
        // the server can be reached.
        return info != null && info.isConnected();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /**
     * Reads the full body into memory. The finally disconnects even when reading throws, so each
     * connection serves exactly one request.
     */
    private static byte[] readReply(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
