/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley;

import com.android.volley.error.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public abstract class Request {
    public interface Method {
        int POST = 1;
    }

    final String url;
    final Response.ErrorListener errorListener;
    int timeoutMs = 2500;
    private Map<String, String> headers = new HashMap<>();

    protected Request(String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return new HashMap<>();
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * No retry follows, whatever count the policy holds, unlike Volley, which retries that many
     * times.
     */
    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        timeoutMs = retryPolicy.timeoutMs;
    }

    protected abstract RequestBody body() throws AuthFailureError;

    protected abstract void deliverResponse(String response);
}
