/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley.error;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
