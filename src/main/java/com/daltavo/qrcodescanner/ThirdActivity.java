/*
 * Runs a timed answer-sheet capture screen. onCreate reads a URL from the launching intent,
 * decrypts its query parameters with AesCryptUtil, and starts a countdown whose length comes from
 * the URL's expiry fields. The capture button opens a camera picker, and onActivityResult hands
 * the chosen path to loadImage. loadImage shows the picture, records its size, date and Base64
 * form, and reveals the upload button. Uploading sends the file and the decrypted identifiers as a
 * multipart POST through Volley; when the device is offline, the same details are also stored
 * through SQLiteHelper. Fields such as path1, remainstime and the decrypted values are written by
 * one step and read by a later one, so capture has to finish before the upload handler has a file
 * to send.
 */
package com.daltavo.qrcodescanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdActivity extends AppCompatActivity{
    File photo;
    /**
     * Countdown length in milliseconds, despite the name; onCreate sets it from expireInMinutes
     * and expireInSeconds, and startTimer reads it once.
     */
    private long expiretotalsec;
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    private static final long START_TIME_IN_MILLIS = 20000;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    TextView textView3;
    private Button scanagin;
    /**
     * Size of the last loaded image in whole KB, stored as text in the offline record.
     */
    long length;
    String urlis;
    int finalWidth,finalHeight;
    ImageButton btnCapture;
    ImageView imgCapture;
    private String quesId;
    private String qrCodeGeneratedDate;
    private String testStartTime;
    private String section;
    private String loginId;
    private String daltavoId;
    int wheeboxids;
    private String testNo;
    private String compCode;
    private String keySno;
    int keysno;
    int quesid;
    int testid;
    private static final int Image_Capture_Code = 1;
    /**
     * Request code for the camera intent sent by dispatchTakePictureIntent.
     */
    public static final int REQUEST_CODE_CAMERA = 102;
    String timerlast;
    /**
     * Request code passed with the combined camera and storage permission request.
     */
    public static final int REQUEST_CODE_CAMERA_AND_STORAGE_PERMISSION = 101;
    String imageWidth;
    String imageHeight;
    String name;
    String wheeeboxIddecrypted;
    String decryptedcompCode;
    String decryptedtestNo;
    String decryptedkeySno;
    String decryptedquesId;
    String decryptedqrCodeGeneratedDate;
    String decryptedtestStartTime;
   Button cameraBtn;
    String decryptedsection;
    String decryptedloginId;
    ImageView selectedImage;
    String currentPhotoPath;
    /**
     * Endpoint for the multipart upload in uploadCapturedImage.
     */
    public String url3 = "https://exams.example/api_v2/uploadSubjectiveMultipartImage" ;
    TextView textView5;
    Uri imageUri;
    int counter = 0;
    ContentValues values;
   private Uri mImageUri;
    private ProgressDialog progressDialog;
    private static final int PICTURE_RESULT = 5;
    private Button mButtonStartPause;
    private Button mButtonReset;
    private Button btnupload,endtest;
    /**
     * Milliseconds left on the countdown as of its latest tick; the upload handler uses it as the
     * delay before the capture button is hidden.
     */
    long remainstime;
  static   int width;
  /**
   * Collects file URLs returned by successful uploads through urldata.
   */
  ArrayList<String> arrayListurl = new ArrayList<>();
  ArrayList<String> arrayListurl1 = new ArrayList<>();
  Bitmap bp;
    String timeText;
    float ImageSizemax = 200.0f;
    /**
     * Path of the first image returned by the picker; loadImage sets it, and the upload handler
     * sends it as both the multipart file and the offline record's path.
     */
    private String path1;
   /**
    * Image paths returned by the picker, replaced on each successful pick result.
    */
   private List<String> mPath = new ArrayList<>();
    boolean filter;
    String URLs;
    String dateString;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        Bundle extras = getIntent().getExtras();
        // key2 holds a time text that startTimer parses; key1 holds the full URL whose query
        // string carries the test details. Both extras are read without a null check, so the
        // launching intent must supply them.
        timeText = extras.getString("key2");
        String expiredInMins = null;
        String expiredInSeconds = null;
        Log.d("printTIMINH+++",timeText);
        String urlparams = extras.getString("key1");
        Log.d("urlis====", urlparams);
        textView3 = findViewById(R.id.timer);

        // Authority, path, scheme and query names are read here only for logging; the values used
        // later are the encrypted query parameters read next.
        Uri uri = Uri.parse(urlparams);
        String server = uri.getAuthority();
        Log.d("server=====",server);
        String path = uri.getPath();
        String protocol = uri.getScheme();
        Set<String> aargs = uri.getQueryParameterNames();
        this.daltavoId = uri.getQueryParameter("daltavoID");
        this.compCode = uri.getQueryParameter("compCode");
        this.testNo = uri.getQueryParameter("testNo");
        this.keySno = uri.getQueryParameter("keySno");
        this.quesId = uri.getQueryParameter("quesId");
        this.qrCodeGeneratedDate = uri.getQueryParameter("qrCodeGeneratedDate");
        this.testStartTime = uri.getQueryParameter("testStartTime");
        this.section = uri.getQueryParameter("section");
        this.loginId = uri.getQueryParameter("encrypted_loginId");
        Log.d("parsedIdis===", daltavoId);
        expiredInMins = uri.getQueryParameter("expireInMinutes");
        Log.d("expireInMinutes===", expiredInMins);
        // The expiry is the sum of both fields in seconds, scaled to milliseconds:
        // expireInMinutes=2 and expireInSeconds=30 give (120+30)*1000 = 150000 ms. A non-numeric
        // field makes Long.parseLong throw NumberFormatException, and onCreate fails.
        long expireinminsecond_1 = (Long.parseLong(expiredInMins)*60);
        expiredInSeconds = uri.getQueryParameter("expireInSeconds");
        Log.d("expireInSeconds===", expiredInSeconds);
        long expireinsecond_2 = Long.parseLong(expiredInSeconds);
        expiretotalsec = (expireinminsecond_1+expireinsecond_2)*1000;
        Log.d("expiretotalsec===", String.valueOf(expiretotalsec));
        // The countdown callbacks touch btnCapture, textView5 and the other buttons. They run on
        // the main thread after onCreate returns, by which point those fields are assigned below.
        // A ParseException from the time text is only printed, and then no countdown runs.
        try {
            startTimer();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // One builder serves the end-test dialog; each click resets its message, title and buttons
        // before a new dialog is created from it.
        final  AlertDialog.Builder alert = new AlertDialog.Builder(ThirdActivity.this);

        btnCapture = findViewById(R.id.btnTakePicture);
        btnupload = findViewById(R.id.upload);
        scanagin = findViewById(R.id.button);
        endtest = findViewById(R.id.end);
        imgCapture = findViewById(R.id.capturedImage);
        String backgroundImageName = String.valueOf(imgCapture.getTag());
        Log.d("baackgroundTag===", backgroundImageName);
        textView5 = findViewById(R.id.t5);

/*
* decrypting the query parameters
*
* */

        AesCryptUtil crypt = new AesCryptUtil();
        // Each parameter is decrypted with the same AesCryptUtil instance. The plain values are
        // what get uploaded and stored offline, while the encrypted originals are only logged.
        wheeeboxIddecrypted = crypt.decrypt(daltavoId);
        decryptedcompCode = crypt.decrypt(compCode);
        decryptedtestNo = crypt.decrypt(testNo);
        decryptedkeySno = crypt.decrypt(keySno);
        decryptedquesId = crypt.decrypt(quesId);
     decryptedqrCodeGeneratedDate = crypt.decrypt(qrCodeGeneratedDate);
     decryptedtestStartTime = crypt.decrypt(testStartTime);
     decryptedsection = crypt.decrypt(section);
      decryptedloginId = crypt.decrypt(loginId);

        Log.d("decryptioniswheeboxid====", wheeeboxIddecrypted);
         Log.d("decryptedCompcode===", decryptedcompCode);
         Log.d("decryptedtestNo===", decryptedtestNo);
         Log.d("decryptedKeysno===", decryptedkeySno);
         Log.d("decryptedquesId===", decryptedquesId);
         Log.d("decryptedqrcodegenertaeddate===", decryptedqrCodeGeneratedDate);
        Log.d("decryptedteststarttime===", decryptedtestStartTime);
        Log.d("decryptedsection===", decryptedsection);
        Log.d("decryptedloginId===", decryptedloginId);
        // The numeric identifiers are also kept as ints for the Retrofit request in upload(). A
        // decrypted value that is not a decimal integer throws NumberFormatException here.
        keysno = Integer.parseInt(decryptedkeySno);
        wheeboxids = Integer.parseInt(wheeeboxIddecrypted);
        testid = Integer.parseInt(decryptedtestNo);
        quesid = Integer.parseInt(decryptedquesId);


        Log.d("urlparams are===", server);
        Log.d("path are===", path);
        Log.d("protocol are alex===", protocol);
        Log.d("args are===", aargs.toString());
        String parsedValues = daltavoId + ":" + compCode + ":" + testNo + ":" + keySno + ":" + quesId + ":" + qrCodeGeneratedDate + ":" + testStartTime + ":" + section + ":" + loginId;
        Log.d("whboxdetailsare===", parsedValues);
        // Registers the capture button's click handler; the image reaches loadImage later, through
        // onActivityResult.
        imagecapture();
        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkInternet = isonline(ThirdActivity.this);
                Log.d("checkInternet===", String.valueOf(checkInternet));
                // The upload request is queued whether or not the device is online. When offline,
                // Volley's error listener reports the failure later, and the sheet's details are
                // additionally written through SQLiteHelper.
                if (checkInternet) {
                    uploadCapturedImage(path1);
                } else {
                    uploadCapturedImage(path1);
                    Toast.makeText(ThirdActivity.this, "You are offline,But your sheet is saved,Please proceed...", Toast.LENGTH_LONG).show();
                    SQLiteHelper helper = new SQLiteHelper(ThirdActivity.this);
                    // name is the part of path1 after the last slash, so /x/Scanning/Image/a.png
                    // gives a.png. path1 is set by loadImage, the same step that makes the upload
                    // button visible.
                    name = path1.substring(path1.lastIndexOf("/")+1);
                    Log.d("name===", name);
                    // Values are passed in this order: company code, start time, key number, id,
                    // test number, question id, path, last-modified date, height, width, file
                    // name, and size in KB as text.
                    helper.insertUserDetails(decryptedcompCode,decryptedtestStartTime, decryptedkeySno, wheeeboxIddecrypted,decryptedtestNo,decryptedquesId,path1,dateString,imageHeight,imageWidth,name, String.valueOf(length));
                }
                // After an upload attempt the screen returns to capture mode, with scan-again and
                // end-test available.
                btnupload.setVisibility(View.GONE);
                scanagin.setVisibility(View.VISIBLE);
                endtest.setVisibility(View.VISIBLE);
                btnCapture.setVisibility(View.VISIBLE);
                // After remainstime ms, the time left on the countdown, the capture button is
                // disabled and hidden so no sheet is taken after expiry. The TimerTask runs off
                // the main thread, which is why it uses runOnUiThread, and it cancels its own
                // Timer so the timer thread ends.
                Timer buttonTimer = new Timer();
                buttonTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnCapture.setEnabled(false);
                                btnCapture.setVisibility(View.INVISIBLE);

                            }
                        });
                        buttonTimer.cancel();
                    }
                }, remainstime);
            }


        });

        scanagin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity2 without finishing this activity, so this screen stays on the
                // back stack.
                Intent scanagin = new Intent(ThirdActivity.this, MainActivity2.class);
                startActivity(scanagin);
               endtest.setVisibility(View.VISIBLE);
                btnupload.setVisibility(View.INVISIBLE);
            }
        });
        endtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes moves to MainActivityThanks and No only closes the dialog.
                // setCancelable(false) stops the dialog from closing on an outside touch or the
                // back key.
                alert.setMessage("Do you want to exit from app ?");
                alert.setTitle("Alert !");
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent scanagin = new Intent(ThirdActivity.this,MainActivityThanks.class);
                        startActivity(scanagin);
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
               AlertDialog alertDialog = alert.create();
               alertDialog.show();
            }
        });
    }
/*
* checkinternet connection
*
* */
    private boolean isonline(Context context) {
        // Returns true only when an active network exists and reports itself connected; with no
        // active network the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /*
    * for capturing the image using the media picker
    *
    * */

    private void imagecapture() {
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background thread dismisses this spinner after 3 seconds, and loadImage also
                // dismisses it once an image arrives, so whichever comes first closes it.
                progressDialog = new ProgressDialog(ThirdActivity.this);
                progressDialog.setMessage("Camera is Opening....");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER );
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismiss the progress bar when task is complete
                        progressDialog.dismiss();
                    }
                });
                // Start the thread for show progress bar
                thread.start();
                // Drops paths from a previous pick before the picker opens; onActivityResult
                // replaces the list with the new result.
                mPath.clear();
                // The picker opens the camera and saves a medium-compressed PNG, scaled to 600 by
                // 600, under Scanning/Image on external storage. onActivityResult handles its
                // result under ImagePicker.IMAGE_PICKER_REQUEST_CODE.
                new ImagePicker.Builder(ThirdActivity.this)
                        .mode(ImagePicker.Mode.CAMERA)
                        .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                        .directory(Environment.getExternalStorageDirectory()+"/Scanning/Image/")
                        .extension(ImagePicker.Extension.PNG)
                        .allowOnlineImages(true)
                        .scale(600, 600)
                        .allowMultipleImages(true)
                        .enableDebuggingMode(true)
                        .build();

                // Scan-again and end-test stay hidden while a sheet is being captured; the upload
                // handler or the countdown's finish shows them again.
                scanagin.setVisibility(View.INVISIBLE);
                endtest.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Left empty, without calling super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /*
     * For timer complete
     *
     * */
    private void startTimer() throws ParseException {

        // timeText must begin with text that matches HH:mm:, such as 10:45:. Otherwise parse
        // throws ParseException before the countdown is created.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:");
        Date date = formatter.parse(timeText);

        // Ticks every 1000 ms for expiretotalsec ms. Each tick shows whole seconds left through
        // integer division, so 149500 ms displays as 149Sec, and stores the raw value in
        // remainstime.
        new CountDownTimer(expiretotalsec, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView3.setText("Time left: " + millisUntilFinished / 1000 + "Sec");
                     Log.d("printnrewtime===", String.valueOf(millisUntilFinished));
                     remainstime = millisUntilFinished;
                     Log.d("printremainstime===", String.valueOf(remainstime));
            }
            @Override
            public void onFinish() {
                // When time runs out, capture and its hint are hidden and scan-again and end-test
                // are shown; the upload button keeps whatever visibility it had.
                textView3.setText("Time Over!");
                btnCapture.setVisibility(View.INVISIBLE);
                textView5.setVisibility(View.INVISIBLE);
                scanagin.setVisibility(View.VISIBLE);
                endtest.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void askCameraPermissions() {
      // When the camera permission is missing, camera and storage permissions are requested
      // together under REQUEST_CODE_CAMERA_AND_STORAGE_PERMISSION. Otherwise the capture intent
      // starts at once.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA_AND_STORAGE_PERMISSION);
        } else {
           dispatchTakePictureIntent();
        }
    }


    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, and then
        // nothing happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure to create the file is printed and leaves photoFile null, so no intent
                // is sent.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                 ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile needs a provider declared with this authority whose paths cover
                // the file, or it throws IllegalArgumentException. The content URI is what lets
                // the camera app write into the file.
                Uri photoURI = FileProvider.getUriForFile(this,"com.daltavo.qrcodescanner",photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(takePictureIntent,REQUEST_CODE_CAMERA);
               Log.d("beforeintentvalue===", takePictureIntent.toString()+REQUEST_CODE_CAMERA);
            }
        }
    }


    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private File createTemporaryFile(String part, String ext) throws Exception
    {
        // Hidden .temp folder under external storage, created along with any missing parents.
        // createTempFile puts a random part between the prefix and the extension, and throws
        // IllegalArgumentException for a prefix shorter than three characters.
        File tempDir= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        Log.d("filepathis===",tempDir.toString());
        if(!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }


    String base64Image;

/*
* here is the functionality of the
* url uploading code
*
* */
    private void upload() {
        // This JSON body is built for logging. The Retrofit call sends an APIRequest built from
        // the same values, with path1 in place of the Base64 content.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("daltavoID", wheeboxids);
            jsonObject.put("compCode", decryptedcompCode);
            jsonObject.put("testID", testid);
            jsonObject.put("keySno", keysno);
            jsonObject.put("questionSno", quesid);
            jsonObject.put("testStartTime", decryptedtestStartTime);
            jsonObject.put("uploadFor","SubjectiveImageUpload");
            jsonObject.put("uploadService",0);
            jsonObject.put("userAgent",new JSONObject());
           jsonObject.put("base64Content", base64Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("jsonValueswillbe===", jsonObject.toString());

        APIRequest request = new APIRequest (wheeboxids,decryptedcompCode,testid,keysno,quesid,decryptedtestStartTime,"SubjectiveImageUpload",0,new JSONObject(),path1);
        Call<UploadStatus> call = Config.getRetrofitInstance().create(DataService.class).GetuploadStatus(request);
        Log.d("requestisgiven======", request.toString());
        Log.d("valuebeforcallwillbe===", jsonObject+""+call);
        Log.d("requesttoserver===", jsonObject.toString());
        // enqueue runs the call asynchronously, and Retrofit on Android delivers both callbacks on
        // the main thread, so the toasts can be shown directly. Only HTTP 200 is acted on; other
        // codes produce no message.
        call.enqueue(new Callback<UploadStatus>() {
            @Override
            public void onResponse(Call<UploadStatus> call, Response<UploadStatus> response) {
                if (response.code()==200) {
                  UploadStatus model = response.body();
                    Log.d("response]]]]]]",response.body().toString());
                 Log.d("serverresponse===", model.getFileURL()+model.getStatus()+model.getMessage());
                 Log.d("Succesful:", "Success" + response.code());
                  Toast.makeText(ThirdActivity.this, "Successfull.....", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadStatus> call, Throwable t) {
                    Toast.makeText(ThirdActivity.this, "not success........", Toast.LENGTH_SHORT).show();
                    Log.d("UnSuccesful:", "data is not loaded" + t.getMessage());
                }
            });
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the picker's results are handled. Any other result, or a non-OK result,
        // leaves the shown image and upload state unchanged.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                  try {
                    // The picker returns its paths as a string list extra. A null intent throws
                    // NullPointerException here, which is caught and leaves mPath as it was.
                    mPath = intent.getStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (mPath != null && mPath.size() > 0) {
                    loadImage(mPath);
                }
            }
        }
    }

    private void loadImage(List<String> mPath) {
        if (mPath != null && mPath.size() > 0) {

            // Only the first path is used, even when several images come back.
            path1 = mPath.get(0);
            Bitmap bi = BitmapFactory.decodeFile(path1);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is re-encoded as JPEG at quality 100 for the Base64 form; the file on disk
            // keeps its own format.
            bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] res = baos.toByteArray();
            base64Image = Base64.encodeToString(res, Base64.DEFAULT);
            imgCapture.setVisibility(View.VISIBLE);
            imgCapture.setImageBitmap(bi);
            // Height and width are kept both as int and as text; the text forms go into the
            // offline record.
            finalHeight = bi.getHeight();
            finalWidth = bi.getWidth();
            imageHeight = String.valueOf(finalHeight);
            imageWidth = String.valueOf(finalWidth);
            Log.d("capturedImageH===", imageHeight);
            Log.d("cpaturedImageW===", imageWidth);
            File file = new File(path1);
            // Date and size are refreshed only when the file exists; otherwise dateString and
            // length keep the values from an earlier image.
            if(file.exists()){
                long lastModifiedTime = file.lastModified();
                Log.d("date is=======", String.valueOf(lastModifiedTime));
                 dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastModifiedTime));
                Log.d("newdateVAlue===",dateString);
                // Integer division by 1024 rounds down, so 153700 bytes gives 150 KB.
                length = file.length() / 1024; // Size in KB
                Log.d("SizeOfImage===", String.valueOf(length));
            }
            // Closes the spinner opened by the capture click, then switches the screen to the
            // upload step.
            progressDialog.dismiss();
            textView5.setVisibility(View.INVISIBLE);
            btnupload.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.INVISIBLE);
        }
    }
    private void uploadCapturedImage(String filenew){
        // A fresh, non-cancelable spinner stays up until the response or error listener dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = df.format(new Date());

        Log.e("filenew", String.valueOf(filenew).trim());
        // Response handler: an empty body is ignored. Otherwise the JSON status field chooses
        // between the success and retry toasts, and on success fileURL is kept in urlis.
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url3,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response1) {
                        progressDialog.dismiss();
                        Log.d("responseis====", response1.toString());
                         if (!response1.isEmpty()) {
                             try {
                                 JSONObject json2 = new JSONObject(response1);
                                 // toJSONArray(names()) lists the object's values in the order of
                                 // its keys. The loop below reads each value as a JSONObject, and
                                 // any JSONException is caught and printed after the success toast
                                 // has already shown.
                                 JSONArray arrayresponse1 = json2.toJSONArray(json2.names());
                                 Log.d("PrintedJSONArray===", arrayresponse1.toString());
                                 String status = json2.getString("status");
                                 if (status.equals("success")) {
                                     Toast.makeText(getApplicationContext(), "Sheet uploaded successfully.", Toast.LENGTH_LONG).show();
                                     urlis = json2.getString("fileURL");
                                    Log.d("printulrshere===", urlis);
                                      for (int i = 0; i < arrayresponse1.length(); i++) {
                                         JSONObject onobject = arrayresponse1.getJSONObject(i);
                                          Log.d("printarraylsitd2===", onobject.toString());
                                     }

                                 } else {
                                     Toast.makeText(getApplicationContext(), "Unable to upload image. Please try again.", Toast.LENGTH_LONG).show();
                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                         }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error closes and clears the spinner. A NetworkError, which Volley raises for
                // connection failures, gets a message asking the user to check the connection;
                // other errors get a generic retry message.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog = null;
                }
                if (error instanceof NetworkError) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (final IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog = null;
                    }
                    Toast.makeText(getApplicationContext(), "Unable to upload image. Check your internet connection.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong on upload image, Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsSMR = new HashMap<String, String>();

                return paramsSMR;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends a user-agent header with the value Android.
                Map<String, String> headersSMP = new HashMap<String, String>();
                headersSMP.put("user-agent", "Android");
                return headersSMP;
            }
        };


        // Text fields carry the decrypted plain values, and the file is attached from its path as
        // the part myAnswerSheetFile.
        String uploadFor = "SubjectiveImageUpload";
        String uploadService = String.valueOf(0);
        smr.addStringParam("uploadFor", uploadFor);
        smr.addStringParam("uploadService", uploadService);
        smr.addStringParam("compCode", decryptedcompCode);
        smr.addStringParam("testStartTime", decryptedtestStartTime);
        smr.addStringParam("keySno", decryptedkeySno);
        smr.addStringParam("daltavoID", wheeeboxIddecrypted);
        smr.addStringParam("testID", decryptedtestNo);
        smr.addStringParam("questionSno", decryptedquesId);
        smr.addStringParam("userAgent", "");
        smr.addFile("myAnswerSheetFile",filenew);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "multipart/form-data");
        smr.setHeaders(headers);
        Log.d("uploadFor===", uploadFor);
        Log.d("uploadService===", uploadService);
        Log.d("decryptedcompCode===", decryptedcompCode);
        Log.d("decryptedtestStartTime===", decryptedtestStartTime);
        Log.d("decryptedkeySno===", decryptedkeySno);
        Log.d("wheeeboxIddecrypted===", wheeeboxIddecrypted);
        Log.d("decryptedtestNo===",decryptedtestNo);
        Log.d("decryptedquesId===", decryptedquesId);
        Log.d("filenew.trim()===", filenew.trim());
        Log.d("requestedparamsaere=====",uploadFor+uploadService+decryptedcompCode+decryptedtestStartTime+decryptedkeySno+wheeeboxIddecrypted+decryptedtestNo+decryptedquesId+filenew);
        smr.setFixedStreamingMode(true);
        // The retry policy gives a 60-second timeout, zero retries and a backoff multiplier of
        // 1.0, so a slow server fails the single attempt and the sheet is not sent again.
        smr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // A new RequestQueue is created for each upload and the request is queued on it; the
        // listeners run later on the main thread.
        RequestQueue queues = Volley.newRequestQueue(this);
        queues.add(smr);
        Log.d("smrvalue===", smr.toString());
    }

    private  void urldata(){
        //for adding the urls based on the results in urls
        arrayListurl.add(urlis);
        Log.d("totalurlsare===", String.valueOf(arrayListurl.add(urlis)));
    }



    /*
    * for resizing the bitmap to the given size
    * */
 private Bitmap resize(Bitmap bit,int h,int w){
     int width = bit.getWidth();
     int height = bit.getHeight();
     // Scale factors are target size over current size, with h applied to the width and w to the
     // height. A 1200 by 800 bitmap with h=600 and w=400 gets 0.5 on each axis and becomes 600 by
     // 400.
     float scalewidth = ((float)h/width) ;
     float scaleheight = ((float)w/height);
     Matrix matrix = new Matrix();
     // resize the bit map
     matrix.postScale(scalewidth, scaleheight);
     // reszie
     Bitmap resizedBitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, false);
    return resizedBitmap;
}}
