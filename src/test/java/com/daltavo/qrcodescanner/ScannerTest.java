package com.daltavo.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 4: what MainActivity2 does with a scanned QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private MainActivity2 scan(String text) {
        MainActivity2 scanner = Robolectric.buildActivity(MainActivity2.class).setup().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    @Test
    public void qrOfTheCompanyOpensTheQuestionScreen() throws Exception {
        Date generated = new Date(System.currentTimeMillis() - 30_000);
        String url = TestSupport.qrUrl("1112000", generated, 2, 30);
        Intent question = shadowOf(scan(url)).getNextStartedActivity();

        assertEquals(ThirdActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(url, question.getStringExtra("key1"));
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(generated.getTime() / 1000 * 1000 + 7000)),
                question.getStringExtra("key2"));
    }

    @Test
    public void otherCompanyAndExpiredQrAreRefused() throws Exception {
        MainActivity2 scanner = scan(TestSupport.qrUrl("1113000", new Date(), 2, 0));
        assertEquals("You are not allowed to Scan using this App.", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());

        scanner = scan(TestSupport.qrUrl("1112000", new Date(System.currentTimeMillis() - 200_000), 2, 30));
        assertEquals("This QR code has been expired....", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void alteredMissingOrBadValuesAreInvalid() throws Exception {
        String url = TestSupport.qrUrl("1112000", new Date(), 2, 30);
        String compCode = TestSupport.encrypt("1112000");
        for (String bad : new String[]{
                url.replace(compCode, "A" + compCode.substring(1)),
                url.replace(compCode, compCode.substring(4)),
                url.replace("expireInSeconds=30", "expireInSeconds=thirty"),
                url.replace("&expireInMinutes=2", "")}) {
            ShadowToast.reset();
            MainActivity2 scanner = scan(bad);
            assertEquals(bad, "Invalid QR code.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(scanner).getNextStartedActivity());
        }
    }
}
