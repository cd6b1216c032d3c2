package com.daltavo.qrcodescanner;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import examserver.ExamServer;

/** Jobs 1 to 3, 9 and 10: the home screen, its scan and the upload of stored sheets. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
    }

    /** A sheet kept offline as the question screen keeps it; a changed file no longer matches its date. */
    private File storeSheet(String name, boolean changed) throws Exception {
        File sheet = TestSupport.sheet(folder.getRoot(), name);
        String date = TestSupport.DATE.format(new Date(sheet.lastModified() - (changed ? 60_000 : 0)));
        new SQLiteHelper(home).insertUserDetails("1112000", "2026-12-17 09:00:00", "5", "4321", "77", "3",
                sheet.getPath(), date, "20", "30", name, "0");
        return sheet;
    }

    private void clickScanThenUpload() {
        home.findViewById(R.id.b1).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.b1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textonly2).getVisibility());
        home.findViewById(R.id.upload).performClick();
    }

    @Test
    public void startShowsTheHomeScreen() {
        assertEquals("QR Code Scanner", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Answer sheet upload", ((TextView) home.findViewById(R.id.textview)).getText().toString());
        assertEquals("Scan", ((TextView) home.findViewById(R.id.b1)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.b1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void scanWithoutPermissionAsksForCameraAndStorage() {
        home.findViewById(R.id.b1).performClick();
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scanOpensTheScannerWithTheCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        grantPermissions();
        home.findViewById(R.id.b1).performClick();
        MainActivity2 scanner = TestSupport.open(shadowOf(home).getNextStartedActivity());

        for (int i = 0; i < 100 && scanner.scannerView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("camera preview shown", scanner.scannerView.getChildCount() > 0);
    }

    @Test
    public void storedSheetsUploadWhenOnline() throws Exception {
        File saved = folder.newFolder("server");
        HttpServer server = ExamServer.start(0, saved);
        home.url5 = "http://127.0.0.1:" + server.getAddress().getPort() + "/daltavoAPI_v2/uploadSubjectiveMultipartImage";
        storeSheet("first.png", false);
        storeSheet("second.png", false);
        grantPermissions();

        clickScanThenUpload();
        assertTrue(new SQLiteHelper(home).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.b1).getVisibility());
        TestSupport.awaitToast("Sheet uploaded successfully.");
        for (int i = 0; i < 100 && saved.list().length < 2; i++) {
            Thread.sleep(50);
        }
        server.stop(0);
        assertEquals(2, saved.list().length);
    }

    @Test
    public void changedSheetsAreDropped() throws Exception {
        storeSheet("first.png", true);
        grantPermissions();

        clickScanThenUpload();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Modifications have been done"));
        assertTrue(new SQLiteHelper(home).isEmpty());
    }

    @Test
    public void offlineUploadOpensTheOfflineScreen() throws Exception {
        storeSheet("first.png", false);
        grantPermissions();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        clickScanThenUpload();
        OfflineActivity offline = TestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(1, new SQLiteHelper(home).getAllData().getCount());
        TextView text = (TextView) ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("offline"));
    }
}
