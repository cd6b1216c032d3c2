package com.daltavo.qrcodescanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** What the tests make as the exam server, the camera and the user would. */
final class TestSupport {
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A QR URL as the exam server makes it, each value encrypted with the app's key. */
    static String qrUrl(String compCode, Date generated, int expireInMinutes, int expireInSeconds) throws Exception {
        return "https://exams.example/question?compCode=" + encrypt(compCode)
                + "&qrCodeGeneratedDate=" + encrypt(DATE.format(generated)) + "&daltavoID=" + encrypt("4321")
                + "&testNo=" + encrypt("77") + "&keySno=" + encrypt("5") + "&quesId=" + encrypt("3")
                + "&testStartTime=" + encrypt("2026-12-17 09:00:00") + "&section=" + encrypt("A")
                + "&encrypted_loginId=" + encrypt("candidate7")
                + "&expireInMinutes=" + expireInMinutes + "&expireInSeconds=" + expireInSeconds;
    }

    /** Percent-encoded, as Uri.getQueryParameter turns a bare '+' into a space. */
    static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesCryptUtil.KEY, "AES"), new IvParameterSpec(AesCryptUtil.IV));
        String base64 = Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        return URLEncoder.encode(base64, "UTF-8");
    }

    /** An answer sheet photo, as the camera saves it. */
    static File sheet(File folder, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the activity that an intent of the app names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main thread until a toast starting with the text shows, for 15 s at most. */
    static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !toastShown(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("toast " + text, toastShown(text));
    }

    private static boolean toastShown(String text) {
        return ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast().startsWith(text);
    }
}
