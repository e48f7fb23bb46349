/*
 * Runs one GET against the API server. request builds the URL on the calling thread from the
 * api_base_url setting, the path, the non-null params and the logged-in user's id. A shared thread
 * pool then opens the connection and reads the body, and the main-thread handler hands body and
 * error to the callback's onResponse. Requests run concurrently, so callbacks fire in the order
 * answers arrive, not the order of the calls.
 */
package com.drarivel.funnyapp.core.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.core.App;
import com.drarivel.funnyapp.core.helper.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;

/**
 * One call to the API server. The server address is the api_base_url setting: the string
 * resource, unless Prefs holds another.
 */
public class ApiRequest {
    /**
     * A cached pool starts a new thread whenever none is idle, so requests don't queue behind each
     * other; Harness reads this field by the name EXECUTOR and casts it to ThreadPoolExecutor.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String path;

    public ApiRequest(final String path) {
        this.path = path;
    }

    /**
     * Sends the params as a GET query on a background thread, leaving out null values, and adds
     * the logged-in user's id. The callback runs on the main thread.
     */
    public void request(final Map<String, String> params, final HttpCallback<?> callback) {
        // The setting is read on every call, so a changed Prefs value applies from the next
        // request on; Harness points it at the stub server.
        String baseUrl = Prefs.getString("api_base_url", App.getInstance().getString(R.string.api_base_url));
        Uri.Builder builder = Uri.parse(baseUrl + path).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // appendQueryParameter adds rather than replaces, so a params map that already has user_id
        // sends that key twice.
        String userId = AccountManager.getInstance().getCurrentUser().id;
        if (userId != null) {
            builder.appendQueryParameter("user_id", userId);
        }
        final String url = builder.build().toString();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    // Codes below 400 read the normal stream and others the error stream, which
                    // can be null; readBody turns that into "".
                    body = readBody(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // Any code other than 200, for example 201, reaches the callback as an error
                    // whose message is the body.
                    if (code != HttpURLConnection.HTTP_OK) {
                        error = new HttpError(code, body);
                    }
                } catch (IOException e) {
                    // When no answer arrives, the code is -1, the message is the exception text
                    // and the body stays null.
                    error = new HttpError(-1, e.toString());
                }
                final String result = body;
                final HttpError failure = error;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result, failure);
                    }
                });
            }
        });
    }

    /**
     * Decodes the whole stream as UTF-8 and closes it even when a read fails.
     */
    private static String readBody(final InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
