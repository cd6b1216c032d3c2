/*
 * Copies a bitmap's raw pixels, uncompressed, into a new byte array of row bytes times height, for
 * example 400 × 50 = 20000 bytes.
 */
package com.daltavo.qrcodescanner;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Uncompressed {
    public static byte[] convertBitmapToByteArrayUncompressed(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }
}
