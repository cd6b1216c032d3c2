package com.daltavo.qrcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sun.net.httpserver.HttpServer;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import examserver.ExamServer;

/** Jobs 5 to 8 and 11 to 13: the question screen that a scan opens, and the thanks screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ThirdActivity question;
    private HttpServer server;

    @Before
    public void scanQrCode() throws Exception {
        MainActivity2 scanner = Robolectric.buildActivity(MainActivity2.class).setup().get();
        scanner.handleResult(new Result(TestSupport.qrUrl("1112000", new Date(), 0, 40), null, null, BarcodeFormat.QR_CODE));
        question = TestSupport.open(shadowOf(scanner).getNextStartedActivity());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private File captureSheet() throws Exception {
        question.findViewById(R.id.btnTakePicture).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(question).getNextStartedActivityForResult();
        assertEquals(ImagePicker.IMAGE_PICKER_REQUEST_CODE, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File sheet = TestSupport.sheet(folder.getRoot(), "sheet.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(sheet.getPath());
        shadowOf(question).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH, paths));
        return sheet;
    }

    @Test
    public void decryptsTheQrAndCountsDownToTimeOver() {
        assertArrayEquals(new String[]{"1112000", "4321", "77", "5", "3", "2026-12-17 09:00:00", "A", "candidate7"},
                new String[]{question.decryptedcompCode, question.wheeeboxIddecrypted, question.decryptedtestNo, question.decryptedkeySno,
                        question.decryptedquesId, question.decryptedtestStartTime, question.decryptedsection, question.decryptedloginId});
        TextView timer = question.findViewById(R.id.timer);
        assertTrue(timer.getText().toString().matches("Time left: (40|39)Sec"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("Time Over!", timer.getText().toString());
        assertEquals(View.INVISIBLE, question.findViewById(R.id.btnTakePicture).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.end).getVisibility());
    }

    @Test
    public void capturedSheetShowsWithUploadButton() throws Exception {
        assertEquals(View.GONE, question.findViewById(R.id.upload).getVisibility());
        captureSheet();
        assertEquals(View.VISIBLE, question.findViewById(R.id.capturedImage).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void uploadOnlineReachesTheExamServer() throws Exception {
        File saved = folder.newFolder("server");
        server = ExamServer.start(0, saved);
        question.url3 = "http://127.0.0.1:" + server.getAddress().getPort() + "/api_v2/uploadSubjectiveMultipartImage";
        File sheet = captureSheet();

        question.findViewById(R.id.upload).performClick();
        TestSupport.awaitToast("Sheet uploaded successfully.");
        assertArrayEquals(Files.readAllBytes(sheet.toPath()), Files.readAllBytes(saved.listFiles()[0].toPath()));
        assertEquals(0, new SQLiteHelper(question).getAllData().getCount());
    }

    @Test
    public void uploadOfflineKeepsTheSheet() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) question.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        question.url3 = "http://127.0.0.1:9/api_v2/uploadSubjectiveMultipartImage";
        File sheet = captureSheet();

        question.findViewById(R.id.upload).performClick();
        TestSupport.awaitToast("You are offline,But your sheet is saved");
        TestSupport.awaitToast("Unable to upload image. Check your internet connection.");
        Cursor row = new SQLiteHelper(question).getAllData();
        row.moveToFirst();
        assertEquals(1, row.getCount());
        assertEquals(sheet.getPath(), row.getString(row.getColumnIndex("imagepath")));
        assertEquals(TestSupport.DATE.format(new Date(sheet.lastModified())), row.getString(row.getColumnIndex("imagedate")));
        assertEquals("20", row.getString(row.getColumnIndex("imageheight")));
        assertEquals("30", row.getString(row.getColumnIndex("imagewidth")));
        assertEquals("sheet.png", row.getString(row.getColumnIndex("imagename")));
        assertEquals(String.valueOf(sheet.length() / 1024), row.getString(row.getColumnIndex("imagesize")));
        assertEquals("1112000", row.getString(row.getColumnIndex("compcode")));
    }

    @Test
    public void scanAgainOpensTheScanner() {
        question.findViewById(R.id.button).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endTestAsksThenThanksAndHome() throws Exception {
        question.findViewById(R.id.end).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(question).getNextStartedActivity());

        question.findViewById(R.id.end).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit from app ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityThanks thanks = TestSupport.open(shadowOf(question).getNextStartedActivity());

        thanks.findViewById(R.id.buttonhome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        for (Activity screen : new Activity[]{question, thanks, Robolectric.buildActivity(MainActivity.class).setup().get()}) {
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
        }
    }
}
