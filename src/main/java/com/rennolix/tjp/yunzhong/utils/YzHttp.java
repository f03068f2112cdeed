/*
 * Turns a parameter map into an HTTP request and runs it on one daemon worker thread. The JSON
 * reply is decoded into a YzBaseModel, and exactly one result callback then runs on the main
 * thread, always followed by onComplete. With a single worker thread, calls run strictly in the
 * order made, so one slow call delays every later one. Any Exception along the way, whether from
 * the network, the stream or the parsing, is caught and becomes code -1 with the exception text in
 * msg.
 */
package com.rennolix.tjp.yunzhong.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Calls the app's API one at a time on a background thread and answers on the main thread.
 * A response is JSON: {"code": 200, "msg": "...", "data": ...}; code 200 is success.
 */
public final class YzHttp {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // A daemon thread, so a pending call does not keep the JVM from exiting.
            Thread thread = new Thread(r, "yz-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private YzHttp() {
    }

    /**
     * @param host   the API's base address, ending in "/"
     * @param path   the call's path under it
     * @param params sent as the query of a GET, as the form body of a POST
     */
    public static void request(String host, final String method, String path, Map<String, String> params,
                               final YzHttpCallback callback) {
        // params must not be null. With an empty map getEncodedQuery gives null, which the lines
        // below treat as no query. Uri.Builder percent-encodes each key and value.
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet())
            form.appendQueryParameter(param.getKey(), param.getValue());
        final String query = form.build().getEncodedQuery();
        final boolean post = "POST".equals(method);
        // For example, path api/app/version with package=x and version_code=5 gives host +
        // "api/app/version?package=x&version_code=5" for a GET, with the pairs in map order. A
        // POST uses host + path alone and sends the query as its body.
        final String url = host + path + (post || query == null ? "" : "?" + query);
        // Created on the calling thread but bound to the main looper, so the answer lands on the
        // main thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final YzBaseModel model = new YzBaseModel();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 15 s to connect and 15 s between reads. A timeout throws and ends as
                    // code -1.
                    connection.setConnectTimeout(15_000);
                    connection.setReadTimeout(15_000);
                    connection.setRequestMethod(method);
                    if (post) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int status = connection.getResponseCode();
                    String body;
                    // Statuses from 400 up carry their body on the error stream, so the server's
                    // own JSON code and msg still come through. If there is no error body, read
                    // fails on null and the call ends as -1.
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        body = read(in);
                    }
                    // Past this point the HTTP status is not used; the outcome comes from the JSON
                    // code. A 500 whose body says code 200 counts as success, and a body that is
                    // not a JSON object with a code ends as -1.
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    model.code = json.get("code").getAsInt();
                    model.msg = json.has("msg") ? json.get("msg").getAsString() : "";
                    JsonElement data = json.get("data");
                    // data is kept as JSON text, for example {"id":1}, for the caller to parse. A
                    // missing data field and a JSON null both give null.
                    model.data = data == null || data.isJsonNull() ? null : data.toString();
                } catch (Exception e) {
                    model.code = -1;
                    model.msg = e.toString();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked in order: 200 with data, 200 without data, 401, then everything
                        // else, including -1. For example, {"code":200,"data":null} goes to the
                        // one-argument success callback.
                        if (model.code == 200 && model.data != null) {
                            callback.onSuccessCallback(model.msg, model);
                        } else if (model.code == 200) {
                            callback.onSuccessCallback(model.msg);
                        } else if (model.code == 401) {
                            callback.onAuthorizationFailureCallback();
                        } else {
                            callback.onFailureCallback(model.code, model.msg);
                        }
                        // Runs after whichever branch ran above, so a caller can end a progress
                        // display here.
                        callback.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and decodes everything as UTF-8 at once, so a
     * multi-byte character split across chunks still decodes correctly.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
