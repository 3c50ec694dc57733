/*
 * Tests CaptureActivity by pushing NV21 preview frames into the camera it opened. A frame holding
 * a QR code of "5" must finish the scanner and start OrderDetailHTMLActivity with ddid "5". A
 * uniform frame must leave it scanning, and pausing must release the camera. ShadowOpenedCamera
 * records which Camera was given a non-null preview callback, so the tests know where to deliver
 * frames. openScanner logs in and builds the scanner from the intent that the more tab started.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The more tab's 扫一扫 opens the order whose number the QR code holds. */
@Config(shadows = CaptureActivityTest.ShadowOpenedCamera.class)
public class CaptureActivityTest extends AppTest {

    /** ShadowCamera that remembers the camera a screen hands its preview callback to. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        /**
         * Static so the tests can read it without a shadow instance; it holds the last camera that
         * received a non-null callback.
         */
        static Camera previewing;
        /**
         * Filled in by Robolectric with the Camera this shadow stands behind.
         */
        @RealObject
        Camera real;

        @Override
        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback cb) {
            // Keeps ShadowCamera's own record of the callback, which invokePreviewCallback later
            // calls with the test's frame.
            super.setPreviewCallback(cb);
            // A null callback, as when a screen stops previewing, leaves the recorded camera as it
            // is.
            if (cb != null) {
                previewing = real;
            }
        }
    }

    @Test
    public void scannedOrderCodeOpensTheOrder() throws Exception {
        ActivityController<CaptureActivity> capture = openScanner();
        Camera camera = ShadowOpenedCamera.previewing;
        // The frame encodes "5", the value expected back as the ddid extra.
        shadowOf(camera).invokePreviewCallback(frame(camera, "5"));

        assertTrue(capture.get().isFinishing());
        // Peeked first so the intent can be checked; next() then starts that screen.
        Intent order = shadowOf(capture.get()).peekNextStartedActivity();
        assertEquals(OrderDetailHTMLActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5", order.getStringExtra("ddid"));
        OrderDetailHTMLActivity detail = next(capture.get());
        assertEquals(detail.getString(R.string.orderinfo), text(detail, R.id.titleaname).getText().toString());
        // A recorded loadDataWithBaseURL shows the detail screen put its HTML into the WebView.
        assertNotNull(shadowOf((WebView) detail.findViewById(R.id.info_content)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void framesWithoutACodeKeepScanningAndLeavingReleasesTheCamera() throws Exception {
        ActivityController<CaptureActivity> capture = openScanner();
        Camera camera = ShadowOpenedCamera.previewing;
        // The frame is the same size as a coded frame but filled with one value, so it contains no
        // code to decode.
        byte[] blank = new byte[frame(camera, "5").length];
        Arrays.fill(blank, (byte) 200);
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(capture.get().isFinishing());
        assertNull(shadowOf(capture.get()).peekNextStartedActivity());

        capture.pause();
        // Pausing the scanner must release the camera it held.
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Logs in, taps 扫一扫 on the more tab and starts the screen it asks for. */
    private ActivityController<CaptureActivity> openScanner() {
        login("buyer01", "123456");
        MainActivity main = startOnTab(R.id.more);
        tapMoreRow(main, R.id.erweima);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its camera and preview
        // callback are in place before frames are sent.
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        settle();
        return capture;
    }

    /** An NV21 preview frame of the camera's preview size showing the text as a QR code. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square on the shorter side so it fits the frame; for a 640×480 preview it
        // would be 480×480.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter of the size,
        // hence width×height×3/2 bytes; for 640×480 that is 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Every byte is set to 255, so the luminance plane starts white.
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a zero luminance byte at row y, column x, which
                    // places the code in the top-left corner of the frame.
                    nv21[y * size.width + x] = 0;
                }
            }
        }
        return nv21;
    }
}
