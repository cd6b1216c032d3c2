/*
 * Exercises SQLiteHelper, the Retrofit upload client and Uncompressed without any screen: the
 * store is filled through insertUserDetails, the client posts to a local ExamServer, and the
 * bitmap conversion is checked on a 2 by 3 bitmap.
 */
package com.daltavo.qrcodescanner;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;

import examserver.ExamServer;

/** The local store, the JSON upload client and the bitmap's bytes. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication());

    /**
     * Stores one row for the sheet; only the question id and the date vary, and the size is fixed
     * at 1.
     */
    private void insert(String questionId, File sheet, long date) {
        helper.insertUserDetails("1112000", "2026-12-17 09:00:00", "5", "4321", "77", questionId,
                sheet.getPath(), AppTest.DATE.format(new Date(date)), "20", "30", sheet.getName(), "1");
    }

    @Test
    public void storeKeepsUpdatesAndListsOnlyUnchangedFiles() throws Exception {
        // Three rows: kept has its true modification time, changed is dated 60 s early, and gone
        // points to a file never written.
        File kept = AppTest.sheet(folder.getRoot(), "kept.png"), changed = AppTest.sheet(folder.getRoot(), "changed.png");
        insert("1", kept, kept.lastModified());
        insert("2", changed, changed.lastModified() - 60_000);
        insert("3", new File(folder.getRoot(), "gone.png"), kept.lastModified());

        // getuser gives one list per column, seven in all, each holding only the kept row's value:
        // the backdated and missing files are left out, while getAllData and getdata1 still count
        // all three rows.
        List<ArrayList<String>> user = helper.getuser();
        assertEquals(7, user.size());
        List<String> row = Arrays.asList("1112000", "2026-12-17 09:00:00", "5", "4321", "77", "1", kept.getPath());
        for (int i = 0; i < 7; i++) {
            assertEquals(Collections.singletonList(row.get(i)), user.get(i));
        }
        assertEquals(3, helper.getAllData().getCount());
        assertEquals(3, helper.getdata1().size());
        assertFalse(helper.isEmpty());

        // Id 99 matches no row, so 0 rows change; id 1 is the first inserted row, which takes the
        // new path and question id while imagename stays.
        assertEquals(0, helper.UpdateUserDetails("1", "t", "6", "9", "8", "2", "/other.png", 99));
        assertEquals(1, helper.UpdateUserDetails("1", "t", "6", "9", "8", "2", "/other.png", 1));
        HashMap<String, String> updated = helper.getdata1().get(0);
        assertEquals("/other.png", updated.get("imagepath"));
        assertEquals("2", updated.get("questionid"));
        assertEquals("kept.png", updated.get("imagename"));
        helper.DeleteUser();
        assertTrue(helper.isEmpty());
        assertTrue(helper.getuser().isEmpty());
    }

    @Test
    public void uploadStatusComesBack() throws Exception {
        HttpServer server = ExamServer.start(0, folder.getRoot());
        // Set before getRetrofitInstance, which reads BASE_URL when it builds.
        Config.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        byte[] sheet = "answer sheet".getBytes("UTF-8");
        // Success needs the posted JSON to hold every field in ExamServer.FIELDS plus
        // base64Content, and the path to end in /uploadBase64Image; the MIME encoder matches the
        // server's MIME decoder.
        APIRequest request = new APIRequest(4321, "1112000", 77, 5, 3, "2026-12-17 09:00:00",
                "SubjectiveImageUpload", 0, new JSONObject(), Base64.getMimeEncoder().encodeToString(sheet));
        UploadStatus status = Config.getRetrofitInstance().create(DataService.class).GetuploadStatus(request).execute().body();
        server.stop(0);
        assertEquals("success", status.getStatus());
        assertEquals("Sheet saved.", status.getMessage());
        // fileURL is a file URI, so the saved copy can be read back and compared.
        assertArrayEquals(sheet, Files.readAllBytes(new File(new URI(status.getFileURL())).toPath()));
    }

    @Test
    public void uncompressedReturnsThePixelBytes() {
        Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 2, 0xFF405060);
        byte[] bytes = Uncompressed.convertBitmapToByteArrayUncompressed(bitmap);
        // The length is the row stride times the height of 3, for example 24 when each row is 8
        // bytes.
        assertEquals(bitmap.getRowBytes() * 3, bytes.length);
        // The last pixel's four bytes, sorted: the host decides their order.
        byte[] last = Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length);
        // Sorting as signed bytes puts 0xFF, which is -1, first.
        Arrays.sort(last);
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x40, 0x50, 0x60}, last);
    }
}
