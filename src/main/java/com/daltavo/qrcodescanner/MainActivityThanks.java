/*
 * Shows the activity_main_thanks layout, whose buttonhome button starts MainActivity; back is
 * disabled, so that button is the only way to leave this screen.
 */
package com.daltavo.qrcodescanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivityThanks extends AppCompatActivity {
    Button buttonhome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_thanks);

        buttonhome = findViewById(R.id.buttonhome);
        buttonhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivityThanks.this, MainActivity.class);
                startActivity(i);

            }
        });

    }

    /**
     * Empty override that skips super, so pressing back does nothing here.
     */
    @Override
    public void onBackPressed() {

    }
}
