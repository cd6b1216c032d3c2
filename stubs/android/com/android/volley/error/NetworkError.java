/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley.error;

/** A request that could not reach the server. */
public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}
