/*
 * Drives the app's activities under Robolectric from the same intents the app starts. QR texts are
 * built by encrypting fields with AesCryptUtil's key and IV, and scans go straight into
 * MainActivity2.handleResult. Camera answers are returned through ShadowActivity, and uploads go
 * to an ExamServer on a loopback port. JUnit builds a new instance per test, so each test gets a
 * fresh home MainActivity, and the After method stops any server a test started. Tests follow the
 * chain of started intents with open and idle the main looper whenever work is posted to it.
 */
package com.daltavo.qrcodescanner;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sun.net.httpserver.HttpServer;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import examserver.ExamServer;

/** The app's screens, each from the intents that the app itself sends. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Second-precision pattern that qrUrl encrypts as qrCodeGeneratedDate and that the tests
     * compare with the stored imagedate; PartsTest reuses it so both classes write dates the same
     * way.
     */
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Cut to whole seconds because DATE drops milliseconds: 1700000000123 becomes 1700000000000,
     * so the date the QR carries equals this value exactly, which the key2 assertion built from it
     * plus 7000 ms needs.
     */
    private final Date generated = new Date(System.currentTimeMillis() / 1000 * 1000);
    /**
     * Set only by serve; stopServer shuts it with no delay after each test so the port is freed.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds the scanned text: every query value is encrypted except expireInMinutes and
     * expireInSeconds, which stay plain numbers, and the fixed values are the ones the countdown
     * test expects back decrypted.
     */
    static String qrUrl(String compCode, Date generated, int minutes, int seconds) throws Exception {
        return "https://exams.example/q?compCode=" + encrypt(compCode) + "&qrCodeGeneratedDate=" + encrypt(DATE.format(generated))
                + "&daltavoID=" + encrypt("4321") + "&testNo=" + encrypt("77") + "&keySno=" + encrypt("5") + "&quesId=" + encrypt("3")
                + "&testStartTime=" + encrypt("2026-12-17 09:00:00") + "&section=" + encrypt("A")
                + "&encrypted_loginId=" + encrypt("candidate7") + "&expireInMinutes=" + minutes + "&expireInSeconds=" + seconds;
    }

    /** Percent-encoded: Uri.getQueryParameter turns a bare '+' into a space. */
    static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Same mode, key and IV as AesCryptUtil.decrypt, so the app can read what this writes;
        // NO_WRAP keeps line breaks out of the query value.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesCryptUtil.KEY, "AES"), new IvParameterSpec(AesCryptUtil.IV));
        return URLEncoder.encode(Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP), "UTF-8");
    }

    /**
     * Writes a real 30 by 20 PNG so the app can open and measure it; the offline test expects that
     * size back as height 20 and width 30.
     */
    static File sheet(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // Builds whatever activity class the intent's component names and hands it the intent, so
        // getIntent extras reach it; the intent must be explicit, since a null component throws,
        // and the caller's T must match that class.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Waits 15 s at most for a toast that starts with the text. */
    static void awaitToast(String text) throws InterruptedException {
        // At most 300 rounds of 50 ms; each round idles the main looper so callbacks posted from
        // network threads, such as upload replies, get to run, and the loop stops early once the
        // latest toast starts with the text.
        for (int i = 0; i < 300 && !(ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast().startsWith(text)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(text, ShadowToast.getTextOfLatestToast().startsWith(text));
    }

    private String serve(String path) throws Exception {
        // Port 0 lets ExamServer take a free port; newFolder throws if the server folder already
        // exists, so serve works once per test.
        server = ExamServer.start(0, folder.newFolder("server"));
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private MainActivity2 scan(String text) {
        MainActivity2 scanner = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The text goes straight to handleResult, so no camera frame is needed; the scanner's
        // toasts and started intents are then read from its shadow.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    private ThirdActivity question() throws Exception {
        // An expiry of 0 minutes 40 seconds from now gives the question screen time to open; the
        // scanner's next started intent is the ThirdActivity.
        return open(shadowOf(scan(qrUrl("1112000", generated, 0, 40))).getNextStartedActivity());
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String started(Activity activity) {
        // Throws if nothing was started, so it also checks that a screen opened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the capture button's request as the camera would. */
    private File capture(ThirdActivity question) throws Exception {
        click(question, R.id.btnTakePicture);
        ShadowActivity.IntentForResult capture = shadowOf(question).getNextStartedActivityForResult();
        // 42141 is ImagePicker.IMAGE_PICKER_REQUEST_CODE, the code the capture button asks its
        // result under.
        assertEquals(42141, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File sheet = sheet(folder.getRoot(), "sheet.png");
        assertEquals(View.GONE, visibility(question, R.id.upload));
        // The result carries the sheet path under EXTRA_IMAGE_PATH, as the picker returns it; the
        // preview and upload button appear only after it.
        shadowOf(question).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH, new ArrayList<>(List.of(sheet.getPath()))));
        assertEquals(View.VISIBLE, visibility(question, R.id.capturedImage));
        assertEquals(View.VISIBLE, visibility(question, R.id.upload));
        return sheet;
    }

    private void goOffline(Activity activity) {
        // A null active network makes the app's connectivity check report offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Keeps a sheet as the question screen does offline, then clicks Scan. */
    private void storeSheet(String name, boolean changed) throws Exception {
        File sheet = sheet(folder.getRoot(), name);
        // With changed true the stored date is 60 s before the file's modification time, so the
        // record no longer matches the file; changedSheetsAreDropped relies on that gap, the other
        // callers store an exact match.
        new SQLiteHelper(home).insertUserDetails("1112000", "2026-12-17 09:00:00", "5", "4321", "77", "3", sheet.getPath(),
                DATE.format(new Date(sheet.lastModified() - (changed ? 60_000 : 0))), "20", "30", name, "0");
        // Granted permissions let Scan's click go ahead without asking; with a stored row the home
        // screen then hides Scan and shows textonly2, the state the upload tests start from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        click(home, R.id.b1);
        assertEquals(View.GONE, visibility(home, R.id.b1));
        assertEquals(View.VISIBLE, visibility(home, R.id.textonly2));
    }

    @Test
    public void startShowsTheHomeScreen() {
        assertEquals("QR Code Scanner", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Answer sheet upload", ((TextView) home.findViewById(R.id.textview)).getText().toString());
        assertEquals("Scan", ((TextView) home.findViewById(R.id.b1)).getText().toString());
        assertEquals(View.GONE, visibility(home, R.id.upload));
    }

    @Test
    public void scanWithoutPermissionAsksForCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(home, R.id.b1);
        // With only storage granted the app still asks for both permissions, camera first.
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scanOpensTheScannerWithTheCamera() throws Exception {
        // Registers one camera so the scanner view can open it; the loop below waits up to 5 s for
        // the view to gain its preview child.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        click(home, R.id.b1);
        MainActivity2 scanner = open(shadowOf(home).getNextStartedActivity());
        for (int i = 0; i < 100 && scanner.scannerView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanner.scannerView.getChildCount() > 0);
    }

    @Test
    public void otherCompanyExpiredAndInvalidQrAreRefused() throws Exception {
        // Company code 1113000 is refused outright and the scanner finishes.
        MainActivity2 scanner = scan(qrUrl("1113000", new Date(), 2, 0));
        assertEquals("You are not allowed to Scan using this App.", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        // Generated 200 s ago with a window of 2 min 30 s, that is 150 s, so the QR has expired
        // and no question opens.
        scanner = scan(qrUrl("1112000", new Date(System.currentTimeMillis() - 200_000), 2, 30));
        assertEquals("This QR code has been expired....", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());

        String url = qrUrl("1112000", new Date(), 2, 30), compCode = encrypt("1112000");
        // Each bad text changes a valid QR in one way: the first Base64 character of the encrypted
        // compCode becomes A, expireInSeconds is not a number, expireInMinutes is missing, or it
        // is plain text with no query at all.
        for (String bad : new String[]{url.replace(compCode, "A" + compCode.substring(1)),
                url.replace("expireInSeconds=30", "expireInSeconds=thirty"), url.replace("&expireInMinutes=2", ""), "exam 7"}) {
            // Reset so each check sees only the toast from its own scan.
            ShadowToast.reset();
            scanner = scan(bad);
            assertEquals(bad, "Invalid QR code.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(scanner).getNextStartedActivity());
        }
    }

    @Test
    public void qrOfTheCompanyOpensTheQuestionThatCountsDownToTimeOver() throws Exception {
        ThirdActivity question = question();
        assertEquals(qrUrl("1112000", generated, 0, 40), question.getIntent().getStringExtra("key1"));
        // key2 must equal the generation time plus 7 s as HH:mm:ss.
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(generated.getTime() + 7000)), question.getIntent().getStringExtra("key2"));
        assertArrayEquals(new String[]{"1112000", "4321", "77", "5", "3", "2026-12-17 09:00:00", "A", "candidate7"},
                new String[]{question.decryptedcompCode, question.wheeeboxIddecrypted, question.decryptedtestNo, question.decryptedkeySno,
                        question.decryptedquesId, question.decryptedtestStartTime, question.decryptedsection, question.decryptedloginId});
        TextView timer = question.findViewById(R.id.timer);
        // Either 40 or 39, since a second may pass between opening the screen and reading the
        // timer.
        assertTrue(timer.getText().toString().matches("Time left: (40|39)Sec"));
        // Advancing the main looper's clock 41 s runs the countdown past its 40 s; then capture is
        // hidden and scan-again and end appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("Time Over!", timer.getText().toString());
        assertEquals(View.INVISIBLE, visibility(question, R.id.btnTakePicture));
        assertEquals(View.VISIBLE, visibility(question, R.id.button));
        assertEquals(View.VISIBLE, visibility(question, R.id.end));
    }

    @Test
    public void uploadOnlineReachesTheExamServer() throws Exception {
        ThirdActivity question = question();
        // url3 points at the local server before any click, so the upload goes there.
        question.url3 = serve("/api_v2/uploadSubjectiveMultipartImage");
        File sheet = capture(question);
        click(question, R.id.upload);
        awaitToast("Sheet uploaded successfully.");
        // The only file in the server folder is this upload, saved with the same bytes.
        File saved = new File(folder.getRoot(), "server").listFiles()[0];
        assertArrayEquals(Files.readAllBytes(sheet.toPath()), Files.readAllBytes(saved.toPath()));
        // A successful online upload leaves nothing in the local store.
        assertTrue(new SQLiteHelper(question).isEmpty());
    }

    @Test
    public void uploadOfflineKeepsTheSheet() throws Exception {
        ThirdActivity question = question();
        goOffline(question);
        // No server is started on port 9 here, so the request fails after the sheet is stored.
        question.url3 = "http://127.0.0.1:9/api_v2/uploadSubjectiveMultipartImage";
        File sheet = capture(question);
        click(question, R.id.upload);
        // The saved toast comes first and the failure toast after it.
        awaitToast("You are offline,But your sheet is saved");
        awaitToast("Unable to upload image. Check your internet connection.");
        List<HashMap<String, String>> rows = new SQLiteHelper(question).getdata1();
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        // The stored date is the file's modification time, height 20 and width 30 come from the 30
        // by 20 PNG, and the size is whole KiB by integer division.
        assertEquals(Arrays.asList("1112000", sheet.getPath(), DATE.format(new Date(sheet.lastModified())), "20", "30", "sheet.png",
                String.valueOf(sheet.length() / 1024)), Arrays.asList(row.get("compcode"), row.get("imagepath"), row.get("imagedate"),
                row.get("imageheight"), row.get("imagewidth"), row.get("imagename"), row.get("imagesize")));
    }

    @Test
    public void storedSheetsStayUntilTheyUpload() throws Exception {
        // The first try goes to a port with no server, so the stored row must survive the failure.
        home.url5 = "http://127.0.0.1:9/daltavoAPI_v2/uploadSubjectiveMultipartImage";
        storeSheet("first.png", false);
        click(home, R.id.upload);
        awaitToast("Unable to upload image. Check your internet connection.");
        assertFalse(new SQLiteHelper(home).isEmpty());
        // With the server up, the second click sends both stored sheets, which is why the server
        // folder ends with two files.
        home.url5 = serve("/daltavoAPI_v2/uploadSubjectiveMultipartImage");
        storeSheet("second.png", false);
        click(home, R.id.upload);
        // Scan shows again right after the click, before any reply.
        assertEquals(View.VISIBLE, visibility(home, R.id.b1));
        awaitToast("Sheet uploaded successfully.");
        // Rows are deleted as replies arrive, which can be after the toast, so the store is polled
        // for up to 5 s.
        for (int i = 0; i < 100 && !new SQLiteHelper(home).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new SQLiteHelper(home).isEmpty());
        assertEquals(2, new File(folder.getRoot(), "server").list().length);
    }

    @Test
    public void changedSheetsAreDropped() throws Exception {
        // The 60 s gap between stored date and file time drops the row at upload before anything
        // is sent, so no server is needed.
        storeSheet("first.png", true);
        click(home, R.id.upload);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Modifications have been done"));
        assertTrue(new SQLiteHelper(home).isEmpty());
    }

    @Test
    public void offlineUploadOpensTheOfflineScreen() throws Exception {
        storeSheet("first.png", false);
        // Offline, upload opens OfflineActivity and sends nothing, so the row stays.
        goOffline(home);
        click(home, R.id.upload);
        OfflineActivity offline = open(shadowOf(home).getNextStartedActivity());
        assertEquals(1, new SQLiteHelper(home).getAllData().getCount());
        View text = ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) text).getText().toString().contains("offline"));
    }

    @Test
    public void scanAgainAndEndTestThenThanksAndHome() throws Exception {
        ThirdActivity question = question();
        // Scan-again starts the scanner; the first end dialog is refused and nothing starts, the
        // second is accepted and the thanks screen opens.
        click(question, R.id.button);
        assertEquals(MainActivity2.class.getName(), started(question));
        click(question, R.id.end);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(question).getNextStartedActivity());

        click(question, R.id.end);
        assertEquals("Do you want to exit from app ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityThanks thanks = open(shadowOf(question).getNextStartedActivity());
        click(thanks, R.id.buttonhome);
        assertEquals(MainActivity.class.getName(), started(thanks));
        // Back leaves each of the three screens open.
        for (Activity screen : new Activity[]{question, thanks, home}) {
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
        }
    }
}
