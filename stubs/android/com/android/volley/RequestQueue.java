/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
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

/** Sends each request with OkHttp off the main thread and answers its listeners on the main thread. */
public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public Request add(final Request request) {
        final okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(request.url);
        try {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                http.header(header.getKey(), header.getValue());
            }
            // OkHttp sets Content-Type from the body, with its boundary, whatever the headers say.
            http.post(request.body());
        } catch (final AuthFailureError e) {
            deliverError(request, e);
            return request;
        }
        OkHttpClient client = CLIENT.newBuilder()
                .callTimeout(request.retryPolicy.timeoutMs, TimeUnit.MILLISECONDS).build();
        client.newCall(http.build()).enqueue(new Callback() {
            int retries = request.retryPolicy.maxNumRetries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retries-- > 0) {
                    call.clone().enqueue(this);
                } else {
                    deliverError(request, new NetworkError(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    mainThread.post(() -> request.deliverResponse(body));
                } else {
                    deliverError(request, new VolleyError("HTTP " + response.code() + ": " + body));
                }
            }
        });
        return request;
    }

    private void deliverError(final Request request, final VolleyError error) {
        mainThread.post(() -> request.errorListener.onErrorResponse(error));
    }
}
