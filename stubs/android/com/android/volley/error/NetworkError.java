/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley.error;

public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}
