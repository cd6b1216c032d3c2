/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/** Sends with OkHttp off the main thread; answers on the main thread. */
public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public Request add(final Request request) {
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(request.url);
        try {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                http.header(header.getKey(), header.getValue());
            }
            // OkHttp sets Content-Type from the body, with its boundary, whatever the headers say.
            http.post(request.body());
        } catch (AuthFailureError e) {
            deliverError(request, e);
            return request;
        }
        // Every failure to connect or to finish within the timeout arrives as NetworkError, unlike
        // Volley, which reports a timeout as TimeoutError.
        CLIENT.newBuilder().callTimeout(request.timeoutMs, TimeUnit.MILLISECONDS).build().newCall(http.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, new NetworkError(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    mainThread.post(() -> request.deliverResponse(body));
                } else {
                    deliverError(request, new VolleyError("HTTP " + response.code() + ": " + body));
                }
            }
        });
        return request;
    }

    private void deliverError(Request request, VolleyError error) {
        mainThread.post(() -> request.errorListener.onErrorResponse(error));
    }
}
