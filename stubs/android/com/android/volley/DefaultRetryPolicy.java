/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley;

/** The timeout of each try and how many more tries follow a failure to connect. */
public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxNumRetries;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
    }
}
