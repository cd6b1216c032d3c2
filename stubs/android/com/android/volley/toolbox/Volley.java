/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
