/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley.error;

/** What getParams() and getHeaders() may throw. */
public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
