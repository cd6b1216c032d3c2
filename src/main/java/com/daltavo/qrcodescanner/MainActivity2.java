/*
 * Scans a QR code with the camera and accepts it only if it is a web URL whose query carries an
 * unexpired, encrypted generation time and an allowed encrypted company code. onResume registers
 * this activity as the scanner's result handler and starts the camera, and onPause stops it, so
 * scanning runs only while the screen is in front. handleResult parses the URL, decrypts two
 * parameters with AesCryptUtil, compares the code's age with its allowed lifetime and then opens
 * ThirdActivity with the raw text and a derived time. Each failed check shows a toast and closes
 * this activity.
 */
package com.daltavo.qrcodescanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class MainActivity2 extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView scannerView;

    String scannedText;
    /**
     * Milliseconds between the decrypted generation time and now, set by handleResult.
     */
    long difference;
    /**
     * Seconds part of the generation time plus seven seconds, in ms; for example "07" gives 7000.
     */
    long miliseconds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }


    private void startTimer() {
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                finish();
            }
        }.start();
    }


    @Override
    public void handleResult(Result result) {

        // The whole text must match Patterns.WEB_URL; anything else goes straight to rejectScan().
        if (Patterns.WEB_URL.matcher(result.getText()).matches()) {

            Log.d("parameters===", result.getText());
            scannedText = result.getText();
            final Uri uri = Uri.parse(scannedText);

            // Android's Uri.getQueryParameter throws UnsupportedOperationException on an opaque
            // URI, so such URIs are rejected first.
            if (!uri.isHierarchical()) {
                rejectScan();
                return;
            }

            AesCryptUtil aesCryptUtil = new AesCryptUtil();

            String timerequested = uri.getQueryParameter("expireInMinutes");
            String timerequested1sec = uri.getQueryParameter("expireInSeconds");
            String compcode = uri.getQueryParameter("compCode");
            String generatedtime = uri.getQueryParameter("qrCodeGeneratedDate");

            // getQueryParameter returns null for an absent key, and all four values are needed
            // below.
            if (timerequested == null || timerequested1sec == null || compcode == null || generatedtime == null) {
                rejectScan();
                return;
            }

            Log.d("expireInMinutes===", timerequested);
            Log.d("expireInSeconds===", timerequested1sec);

            long expiremin1;
            long expiresec;
            // Non-numeric lifetimes are rejected instead of crashing the result handler.
            try {
                expiremin1 = Long.parseLong(timerequested);
                expiresec = Long.parseLong(timerequested1sec);
            } catch (NumberFormatException e) {
                rejectScan();
                return;
            }

            long expiremin = (expiremin1 * 60);

            // Lifetime in ms; for example expireInMinutes 2 and expireInSeconds 30 give (120 + 30)
            // * 1000 = 150000.
            long expiretotalsec = (expiremin + expiresec) * 1000;

            Log.d("expiretotalsec===", String.valueOf(expiretotalsec));

            String decrypcompcode = aesCryptUtil.decrypt(compcode);

            // A null result from decrypt is treated as an invalid code.
            if (decrypcompcode == null) {
                rejectScan();
                return;
            }

            Log.d("qrCodecompCode===", decrypcompcode);

            Log.d("qrgeneratedtime===", generatedtime);

            String decdatesec = aesCryptUtil.decrypt(generatedtime);

            if (decdatesec == null) {
                rejectScan();
                return;
            }

            Log.d("decdatesecond===", decdatesec);

            // The current time is formatted and parsed back with the same pattern, which drops
            // milliseconds, so both times are whole seconds in the default time zone before they
            // are subtracted.
            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format_curr = new SimpleDateFormat(format);
            Date date = new Date();
            String currenttime = format_curr.format(date);
            Log.d("currenttiming is===", currenttime);

            SimpleDateFormat format_const = new SimpleDateFormat(format);
            Date secondTime = null;
            Date currentTime = null;
            try {
                secondTime = format_const.parse(decdatesec);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                currentTime = format_const.parse(currenttime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A parse failure above only logs and leaves null, and it becomes a rejection here.
            if (secondTime == null || currentTime == null) {
                rejectScan();
                return;
            }


            // Example: a code generated at 10:00:00 and read at 10:02:20 gives 140000 ms, within
            // the 150000 ms lifetime shown above.
            difference = currentTime.getTime() - secondTime.getTime();
            Log.d("secondsis===", String.valueOf(difference));

            // Add seven seconds to the generation time...

            Calendar c = Calendar.getInstance();
            c.setTime(secondTime);

            // Adds seven seconds, so 10:00:00 becomes 10:00:07, which is passed on as key2 in
            // HH:mm:ss form.
            c.add(Calendar.SECOND, 7);

            Date dt2 = c.getTime();

            Log.d("timeafterseconds===", dt2.toString());

            // get only time from dt2

            SimpleDateFormat Time = new SimpleDateFormat("HH:mm:ss");
            String printAddedtime = Time.format(dt2);
            Log.d("printAdddion=====", printAddedtime);

            // Convert Date to milliseconds...

            long timeInMilliseconds = dt2.getTime();
            Log.d("dateInmiliseconds", String.valueOf(timeInMilliseconds));

            // Get Only Seconds From date... (Extract Seconds From Date...)

            SimpleDateFormat Seconds = new SimpleDateFormat("ss");
            String printSeconds = Seconds.format(dt2);
            Log.d("timinginsecondsOnly===", printSeconds);

            miliseconds = Long.parseLong(printSeconds) * 1000;
            Log.d("stringTomiliseconds===", String.valueOf(miliseconds));

            // Expiry is checked before the company code, so an expired code shows the expiry
            // message whatever its code.
            if (difference <= expiretotalsec) {

                // Only a decrypted company code equal to this fixed value, ignoring case, opens
                // ThirdActivity; in that case this activity is not finished and stays underneath.
                if(decrypcompcode.equalsIgnoreCase("1112000")){

                    Intent intent = new Intent(this, ThirdActivity.class);

                    intent.putExtra("key1", scannedText);
                    intent.putExtra("key2", printAddedtime);

                    startActivity(intent);

                } else {

                    Toast.makeText(MainActivity2.this, "You are not allowed to Scan using this App.", Toast.LENGTH_LONG).show();

                    finish();

                }

            } else {
                Toast.makeText(MainActivity2.this, "This QR code has been expired....", Toast.LENGTH_LONG).show();
                finish();
            }


        } else {
            rejectScan();
        }

    }

    /**
     * Shows the invalid-code toast and closes the scanner, ending this scan attempt.
     */
    private void rejectScan() {
        Toast.makeText(MainActivity2.this, "Invalid QR code.", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume before the camera starts, so results keep
        // arriving after the activity returns to the front.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }
}
