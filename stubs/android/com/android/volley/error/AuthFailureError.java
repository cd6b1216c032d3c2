/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley.error;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
