/*
 * Runs the home screen, which either opens the QR scanner or uploads answer-sheet rows kept in a
 * local SQLite store. Tapping the first button checks permissions, then asks
 * SQLiteHelper.isEmpty(): when it returns true MainActivity2 starts, otherwise a sync button
 * appears. Tapping sync loads the stored columns through sqlitedata() into parallel lists and, if
 * a network is connected, upload() queues one Volley multipart POST per row using the shared index
 * i. Each successful response bumps uploaded, and when that count equals the number of image paths
 * the stored rows are deleted; with no network OfflineActivity opens instead.
 */
package com.daltavo.qrcodescanner;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    boolean result;

    String first, second, third, fourth, fifth, sixth, seventh, s1;

    String sa1, sa2, sa3, sa4, sa5, sa6, sa7, sa8, sa9, sa10, sa11, sa12;

    boolean doubleBackToExitPressedOnce = false;

    private BroadcastReceiver MyReceiver = null;

    private static final int PERMISSION_REQUEST_CODE = 101;

    Toolbar toolbar;

    Button button, syncbutton, buttoncheck;

    TextView textView, textView2, textnew, textonly2;

    /**
     * Parallel column lists filled by sqlitedata(); entry k of each list belongs to the same
     * stored row, so all must be as long as arrayListimagepath, which upload() uses as the row
     * count.
     */
    ArrayList<String> arrayListcompcode, arrayListteststarttime, arrayListkeysno, arrayListwheeboxid, arrayListtestno, arrayListquestionid, arrayListimagepath, arrayListurl;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Endpoint for the multipart upload; upload() sends every stored row here, not to the JSON
     * path declared in DataService.
     */
    public String url5 = "https://exam-portal.example/daltavoAPI_v2/uploadSubjectiveMultipartImage";

    private ProgressDialog progressDialog;

    /**
     * Outer list returned by SQLiteHelper.getuser() and read by position, from company codes at
     * index 0 to image paths at index 6.
     */
    List<ArrayList<String>> listOfList1 = new ArrayList<>();

    StringBuffer buffer;

    public int counter;

    /**
     * Keeps the fileURL from an upload response; with several requests in flight it holds
     * whichever response was handled last.
     */
    String urlis;

    CountDownTimer countDownTimer;
    long millisUntilFinished1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textView = findViewById(R.id.textview);
        textnew = findViewById(R.id.textonly);
        textView2 = findViewById(R.id.t2);
        textonly2 = findViewById(R.id.textonly2);
        toolbar = findViewById(R.id.toolbar);
        button = findViewById(R.id.b1);
        syncbutton = findViewById(R.id.upload);
        buttoncheck = findViewById(R.id.database);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textnew.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
                // Permission is checked first; when it is missing, only the permission request
                // runs on this tap.
                if (checkPermission()) {
                    if (checkdata()) {

                        // SCAN CODE IF LOCAL STORAGE IS NOT FULL ELSE CLICK ON UPLOAD FROM SQLITE BUTTON
                        Intent i = new Intent(MainActivity.this, MainActivity2.class);
                        startActivity(i);

                    } else {
                        button.setVisibility(View.GONE);
                        textnew.setVisibility(View.INVISIBLE);
                        syncbutton.setVisibility(View.VISIBLE);
                        textonly2.setVisibility(View.VISIBLE);

                        // The sync listener is attached only once the store is found non-empty,
                        // and attaching it again on a later tap replaces the earlier one.
                        syncbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textnew.setVisibility(View.GONE);
                                textonly2.setVisibility(View.INVISIBLE);

                                if(varify()) {
                                    if (sqlitedata()) {

                                        // Both counters are reset before upload() because it reads
                                        // and advances i and the success count; without the reset
                                        // a second sync would start past the end of the lists.
                                        if(isonline(MainActivity.this)){
                                            i = 0;
                                            uploaded = 0;
                                            upload();

                                            // These run as soon as upload() returns, which is once
                                            // every request has been queued, not after the server
                                            // has answered.
                                            syncbutton.setVisibility(View.GONE);
                                            button.setVisibility(View.VISIBLE);
                                        } else {

                                            Intent i = new Intent(MainActivity.this, OfflineActivity.class);
                                            startActivity(i);

                                        }
                                    } else {
                                        finish();
                                    }

                                } else {

                                    Toast.makeText(MainActivity.this, "Details mismatch...", Toast.LENGTH_SHORT).show();
                                    finish();

                                }
                            }
                        });
                    }
                } else {
                    // You can directly ask for the permission.
                    requestPermission();
                }
            }
        });
    }

    /**
     * The empty body swallows the Back key, so this screen cannot be closed with it.
     */
    @Override
    public void onBackPressed() {
    }

    private void updateCountDownText() {
        int seconds = (int) (millisUntilFinished1 / 1000) % 60;
    }

    /**
     * Index of the next row for upload() to send; it runs from 0 up to the number of image paths.
     */
    int i = 0;

    /**
     * Count of responses with status "success" in the current sync, compared with the row count in
     * the response listener.
     */
    int uploaded = 0;

    /**
     * Loads all stored rows and splits them into the column lists; returns false, clears the store
     * and closes the activity when getuser() gives an empty outer list.
     */
    private boolean sqlitedata() {

        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
        listOfList1 = sqLiteHelper.getuser();

        Log.d("NewListoflist===", String.valueOf(listOfList1));

        // An empty result is treated as a changed app state: the store is cleared, the activity
        // closes and no upload starts.
        if (listOfList1.isEmpty()) {
            Toast.makeText(MainActivity.this, "Modifications have been done in the Daltavo QR App...", Toast.LENGTH_LONG).show();
            Log.d("printifmodified---", "modified");
            sqLiteHelper.DeleteUser();
            finish();
            return false;
        }

        for (List<String> list : listOfList1) {
            Log.d("printArraylistdata===", list.toString());
        }

        // Columns are taken by position, so the outer list needs at least seven entries in exactly
        // this order; with fewer, get throws IndexOutOfBoundsException.
        arrayListcompcode = listOfList1.get(0);
        arrayListteststarttime = listOfList1.get(1);
        arrayListkeysno = listOfList1.get(2);
        arrayListwheeboxid = listOfList1.get(3);
        arrayListtestno = listOfList1.get(4);
        arrayListquestionid = listOfList1.get(5);
        arrayListimagepath = listOfList1.get(6);

        Log.d("compcodes===", String.valueOf(arrayListcompcode));
        Log.d("teststarttime===", String.valueOf(arrayListteststarttime));
        Log.d("keysno===", String.valueOf(arrayListkeysno));
        Log.d("wheeboxid===", String.valueOf(arrayListwheeboxid));
        Log.d("testno===", String.valueOf(arrayListtestno));
        Log.d("questionId===", String.valueOf(arrayListquestionid));
        Log.d("Imagepath===", String.valueOf(arrayListimagepath));


        return true;
    }

    private boolean varify() {
        return true;
    }

    /**
     * Returns SQLiteHelper.isEmpty() from a fresh helper; true lets the user scan, false offers
     * the upload of stored rows.
     */
    private boolean checkdata() {
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);

        return sqLiteHelper.isEmpty();
    }


    /**
     * Builds and queues one multipart request for row i, then advances i and calls itself for the
     * next row, so every stored row is queued in one pass. Example: with three image paths the
     * calls use i = 0, 1 and 2, i ends at 3, and three requests are in flight at once.
     */
    public void upload() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.setCancelable(true);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String date1 = df.format(date);

        /*********************************Image Upload**********************************/

        SimpleMultiPartRequest  smr = new SimpleMultiPartRequest(Request.Method.POST, url5, new Response.Listener<String>() { @Override
        public void onResponse(String response) {
            Log.d("responseis====", response.toString());
            // An empty body is ignored: no toast and no change to the success count.
            if (!response.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(response);
                    urlis = json.getString("fileURL");
                    Log.d("printulrshere===", urlis);


                    // getString throws JSONException when fileURL or status is missing, which
                    // lands in the catch below before the status is checked.
                    if(json.getString("status").equals("success")){
                        Toast.makeText(MainActivity.this.getApplicationContext(), "Sheet uploaded successfully.", Toast.LENGTH_LONG).show();
                        // Only when every row has answered with success does the count reach the
                        // size and the store get cleared. Example: with three rows, the third
                        // success makes uploaded 3, equal to 3; if one fails, the rows are kept
                        // for a later sync.
                        if (++uploaded == arrayListimagepath.size()) {
                            new SQLiteHelper(MainActivity.this).DeleteUser();
                        }
                    } else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "Unable to upload image. Please try again.", Toast.LENGTH_LONG).show();
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Unable to upload image. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog = null;
                }

                if (error instanceof NetworkError) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog = null;
                    }
                    Toast.makeText(getApplicationContext(), "Unable to upload image. Check your internet connection.", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(MainActivity.this.getApplicationContext(), "Something went wrong on upload image, Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("user-agent", "Android");
                return params;
            }
        };

        // The service value 0 is sent as the text "0", since multipart fields are strings.
        String uploadService = String.valueOf(0);

        smr.addStringParam("uploadFor","SubjectiveImageUpload");
        smr.addStringParam("uploadService",uploadService);
        // Every column is read at the same index i, so each request carries the fields of a single
        // stored row.
        smr.addStringParam("compCode",arrayListcompcode.get(i));
        smr.addStringParam("testStartTime",arrayListteststarttime.get(i));
        smr.addStringParam("keySno",arrayListkeysno.get(i));
        smr.addStringParam("daltavoID", arrayListwheeboxid.get(i));
        smr.addStringParam("testID",arrayListtestno.get(i));
        smr.addStringParam("questionSno",arrayListquestionid.get(i));
        smr.addStringParam("userAgent","");
        // Attaches the file at the stored path under the part name myAnswerSheetFile.
        smr.addFile("myAnswerSheetFile",arrayListimagepath.get(i));

        Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "multipart/form-data");

        smr.setHeaders(headers);

        // DefaultRetryPolicy takes a timeout in ms, a retry count and a backoff multiplier: 2 * 60
        // * 1000 = 120000 ms and zero retries, so a request that times out after two minutes fails
        // once and goes to the error listener.
        smr.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1.0f));

        // A new RequestQueue is created on every call, so each row's request runs on its own
        // queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(smr);

        Log.d("smrvalue===", smr.toString());

        // Upload the remaining stored sheets one after another
        i++;
        // Stops recursing once i reaches the row count, so the recursion depth equals the number
        // of stored rows.
        if(i<arrayListimagepath.size()){
            upload();
        }


    }

    /**
     * getActiveNetworkInfo() returns null when there is no active network, so the null check comes
     * first; the result is true only for a connected network.
     */
    private boolean isonline(Context context){

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requests camera and storage together under code 101.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Camera must be granted at every API level, while storage is checked only below API 33.
     */
    private boolean checkPermission() {
        // API 33 and later never grant WRITE_EXTERNAL_STORAGE.
        return ContextCompat.checkSelfPermission(this, CAMERA) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT >= 33 || ActivityCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
