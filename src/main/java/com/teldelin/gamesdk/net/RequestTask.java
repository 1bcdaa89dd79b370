package com.teldelin.gamesdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.teldelin.gamesdk.entity.http.HttpResponse;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts one request off the main thread and hands the reply {"errno", "errmsg", "data"} to the
 * callback on the main thread. A server that can't be reached answers NETWORK_ERROR; with flag -1
 * the task shows the network message itself, with flag 0 it stays silent (the caller decides).
 */
public class RequestTask extends AsyncTask<String, Void, HttpResponse<String>> {
    /**
     * Also returned for a reply that is not valid JSON, so callers cannot tell the two apart.
     */
    public static final int NETWORK_ERROR = -101;
    private static final String NETWORK_MESSAGE = "网络连接失败,请检查网络";

    public interface ResponseCallback {
        void onResponse(HttpResponse<String> response);
    }

    private final Context context;
    private final String url;
    private final HashMap<String, String> params;
    private final int flag;
    private final ResponseCallback callback;

    public RequestTask(Context context, String url, HashMap<String, String> params, int flag, ResponseCallback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    protected HttpResponse<String> doInBackground(String... args) {
        // null means no connection, an I/O failure or an HTTP error status.
        String reply = HttpUtils.doPostRequest(url, params);
        if (reply == null) {
            return new HttpResponse<>(NETWORK_ERROR, NETWORK_MESSAGE, "");
        }
        try {
            JSONObject json = new JSONObject(reply);
            Object data = json.opt("data");
            // errno is required; without an integer errno the reply counts as a network error. A
            // missing errmsg gives "" and missing or null data gives "".
            return new HttpResponse<>(json.getInt("errno"), json.optString("errmsg"),
                    data == null || data == JSONObject.NULL ? "" : data.toString());
        } catch (Exception e) {
            return new HttpResponse<>(NETWORK_ERROR, NETWORK_MESSAGE, "");
        }
    }

    @Override
    protected void onPostExecute(HttpResponse<String> response) {
        // Server errors are never shown here; only a network failure with flag -1 produces a
        // toast.
        if (response.getCode() == NETWORK_ERROR && flag == -1) {
            ShowMessageUtils.show(context, response.getMessage());
        }
        // Every reply is logged with its url and code, whatever the flag.
        ShowMessageUtils.showInLogCat(url + " -> " + response.getCode() + " " + response.getMessage());
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
