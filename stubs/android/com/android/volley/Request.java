/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley;

import com.android.volley.error.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/** A request that a RequestQueue sends, with the headers of getHeaders() and its retry policy. */
public abstract class Request {
    public interface Method {
        int POST = 1;
    }

    final String url;
    final Response.ErrorListener errorListener;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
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

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** The body that is posted. */
    protected abstract RequestBody body() throws AuthFailureError;

    /** Hands the body of a 2xx reply to the listener, on the main thread. */
    protected abstract void deliverResponse(String response);
}
