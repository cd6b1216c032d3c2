/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley.error;

/** A request that failed: the server answered with a status that isn't 2xx. */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
