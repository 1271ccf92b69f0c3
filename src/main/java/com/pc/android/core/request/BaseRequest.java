/*
 * Serves as the template for one HTTP call: subclasses supply url, name, method and params, and
 * handle the reply. execute starts a thread named by getName that runs send, then posts onResponse
 * or onError to the main looper, so subclass handlers and the callback run on the main thread.
 * send builds the query with encode, appends it to the url for GET or writes it as a form body for
 * POST, and treats every status but 200 as a failure.
 */
package com.pc.android.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pc.android.core.callback.RequestCallback;
import com.pc.android.core.http.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A request to the ad server. execute() sends it on a background thread; the reply body goes to
 * onResponse and a failure to onError, both on the main thread.
 */
public abstract class BaseRequest {

    /**
     * Used for both connecting and reading, in milliseconds, so a stalled server fails after 15
     * seconds of either.
     */
    private static final int TIMEOUT = 15000;

    protected Context context;

    protected RequestCallback callback;

    // runs after this request succeeds, where the subclass chains it
    protected BaseRequest nextRequest;

    public BaseRequest(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setNextRequest(BaseRequest nextRequest) {
        this.nextRequest = nextRequest;
    }

    protected abstract String getUrl();

    protected abstract String getName();

    protected abstract HttpMethod getMethod();

    protected abstract void onResponse(Object content);

    /**
     * With no parameters encode yields an empty string, so GET urls stay unchanged and POST sends
     * an empty body.
     */
    protected Map<String, Object> getParams() {
        return Collections.emptyMap();
    }

    /**
     * errCode is the HTTP status, or -1 when the server could not be reached.
     */
    protected void onError(int errCode, Exception e) {
        Log.w(getName(), "failed with " + errCode, e);
        // Requests built with a null callback only log the failure.
        if (callback != null) {
            callback.onFailure(errCode, e.getMessage());
        }
    }

    public void execute() {
        // Bound to the main looper, not the caller's, so execute may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String body = send();
                main.post(() -> onResponse(body));
            } catch (HttpStatusException e) {
                main.post(() -> onError(e.status, e));
            } catch (IOException e) {
                // Any other IOException, e.g. a refused connection, a timeout or a malformed url,
                // reports -1.
                main.post(() -> onError(-1, e));
            }
        }, getName()).start();
    }

    private String send() throws IOException {
        String query = encode(getParams());
        String url = getUrl();
        // Example: .../video/available?type=1 with params {a=1} becomes
        // .../video/available?type=1&a=1; a url without ? would get ?a=1 instead.
        if (getMethod() == HttpMethod.GET && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(getMethod().name());
            // POST keeps the url as given and sends the same encoded query as the request body.
            if (getMethod() == HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode performs the request; a network failure throws here and becomes -1
            // in execute.
            int status = connection.getResponseCode();
            // Any other code, e.g. 201 or 404, raises HttpStatusException with that status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // The whole body is held in memory and decoded as UTF-8, whatever charset the
                // server declares.
                return body.toString("UTF-8");
            }
        } finally {
            // disconnect runs on success and after every thrown status or read error.
            connection.disconnect();
        }
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Each key and value is form-encoded in the map's iteration order, and a null value
            // becomes the text null; e.g. {a=1, b=x y} gives a=1&b=x+y.
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Carries the HTTP status through send's IOException signature to execute.
     */
    private static class HttpStatusException extends IOException {

        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
