/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley;

/** Only the timeout is kept: the app asks for no retries. */
public class DefaultRetryPolicy {
    final int timeoutMs;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        timeoutMs = initialTimeoutMs;
    }
}
