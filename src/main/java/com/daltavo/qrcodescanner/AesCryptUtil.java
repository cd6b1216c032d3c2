package com.daltavo.qrcodescanner;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts the Base64 values of a scanned QR URL: AES/CBC/PKCS5 with the app's key and IV. */
public class AesCryptUtil {
    static final byte[] KEY = "QrSheetUpload#21".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = "ExamQrCodeIv2021".getBytes(StandardCharsets.UTF_8);

    /** The plain text, or null when the value is null or won't decrypt. */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
