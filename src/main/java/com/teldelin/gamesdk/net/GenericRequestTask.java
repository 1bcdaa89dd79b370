package com.teldelin.gamesdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.gamesdk.entity.http.HttpResponse;
import com.teldelin.gamesdk.entity.http.ResultCallback;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A RequestTask whose reply data is read into a dataClass instance: each key of the data object
 * fills the field of the same name. The instance is made for every reply, failures included, so a
 * callback may read the data an error carries; with a null dataClass the data is null.
 */
public class GenericRequestTask<T> extends RequestTask {

    public GenericRequestTask(Context context, String url, HashMap<String, String> params, int flag, final Class<T> dataClass, final ResultCallback<T> callback) {
        super(context, url, params, flag, new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                // Runs on the main thread from onPostExecute. The data is parsed for every code,
                // NETWORK_ERROR included, where the body is "".
                callback.onResult(response.getCode(), response.getMessage(), parse(dataClass, response.getBody()));
            }
        });
    }

    private static <T> T parse(Class<T> dataClass, String body) {
        if (dataClass == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor, or the parse fails.
            T data = dataClass.newInstance();
            // Only an object body is read; an array, plain text or "" leaves every field at its
            // default.
            if (!TextUtils.isEmpty(body) && body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    try {
                        Field field = dataClass.getDeclaredField(key);
                        field.setAccessible(true);
                        // getString turns numbers into text (5 becomes "5"), so every field filled
                        // here must be a String; any other type makes the whole parse fail.
                        field.set(data, json.getString(key));
                    } catch (NoSuchFieldException ignored) {
                        // keys the data class does not hold are not needed
                    }
                }
            }
            return data;
        } catch (Exception e) {
            // Thrown inside onPostExecute before the callback runs, so the caller gets no result.
            throw new IllegalStateException("cannot read " + dataClass.getSimpleName(), e);
        }
    }
}
