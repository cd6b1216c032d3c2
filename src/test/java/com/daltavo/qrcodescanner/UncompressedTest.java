package com.daltavo.qrcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 16: a bitmap's pixel bytes. */
@RunWith(RobolectricTestRunner.class)
public class UncompressedTest {
    @Test
    public void returnsThePixelBytes() {
        Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, 0xFF102030);
        bitmap.setPixel(1, 2, 0xFF405060);

        byte[] bytes = Uncompressed.convertBitmapToByteArrayUncompressed(bitmap);
        assertEquals(bitmap.getRowBytes() * 3, bytes.length);
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x10, 0x20, 0x30}, pixel(bytes, 0));
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x40, 0x50, 0x60}, pixel(bytes, bitmap.getRowBytes() * 2 + 4));
    }

    /** A pixel's four bytes, sorted: the host decides their order. */
    private static byte[] pixel(byte[] bytes, int offset) {
        byte[] pixel = Arrays.copyOfRange(bytes, offset, offset + 4);
        Arrays.sort(pixel);
        return pixel;
    }
}
