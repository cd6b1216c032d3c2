/*
 * Screen that only shows the activity_offline layout; it has no logic of its own and reads nothing
 * from its intent.
 */
package com.daltavo.qrcodescanner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OfflineActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
    }
}
