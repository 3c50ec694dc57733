/*
 * Tests the delivery-note picture screen for order 8. The buyer adds a receiving picture and sees
 * the seller's shipping pictures read-only; the seller adds two pictures, then deletes one and
 * then all the rest. pictures logs in, opens the order detail's menu and steps, taps the receiving
 * or shipping block, and builds the started ShouHuoDanPicActivity through an ActivityController.
 * That controller lets upload pause and stop the screen while UploadActivity runs, then bring it
 * back so the list reloads. upload feeds tiny PNGs at content URIs through a faked picker result.
 * stored counts the server's notePictures rows by key and type.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.fileupload.UploadActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShouHuoDanPicActivityTest extends AppTest {

    /** Logs in, opens the order's steps and taps a block of the delivery note. */
    private ActivityController<ShouHuoDanPicActivity> pictures(String user, String ddid, int block) {
        login(user, "123456");
        OrderDetailHTMLActivity detail = start(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", ddid));
        menu(detail).findViewById(R.id.chakanorder).performClick();
        OrderDetailDatasActivity steps = next(detail);
        // The shipping block opens from its info child, the receiving block from its first child.
        View note = steps.findViewById(block);
        (block == R.id.fahuomingxi ? note.findViewById(R.id.info) : ((ViewGroup) note).getChildAt(0)).performClick();
        // The controller is built from the intent the steps screen started, so its lifecycle can
        // be driven by hand.
        ActivityController<ShouHuoDanPicActivity> c = Robolectric
                .buildActivity(ShouHuoDanPicActivity.class, shadowOf(steps).getNextStartedActivity()).setup();
        settle();
        return c;
    }

    /** Uploads pictures picked in the system picker, then returns to the picture screen. */
    private void upload(ActivityController<ShouHuoDanPicActivity> c, int count) throws Exception {
        // Pausing and stopping the picture screen stands in for it going behind the upload screen.
        // next then returns the UploadActivity it started.
        c.pause().stop();
        UploadActivity upload = next(c.get());
        // The upload screen must receive flagtype "1002".
        assertEquals("1002", upload.getIntent().getStringExtra("flagtype"));
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            // Each URI carries its index. The content resolver shadow returns that index's PNG
            // bytes whenever the URI is opened.
            Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + i);
            byte[] picture = picture(i);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                    () -> new ByteArrayInputStream(picture));
            // The first URI creates the ClipData and the rest are added as items, as a
            // multi-select pick returns them. With count 0, clip stays null.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        // button2 starts the picker, which is answered with RESULT_OK and the clip. button3 then
        // uploads the picked pictures.
        upload.findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        upload.findViewById(R.id.button3).performClick();
        settle();
        assertTrue(upload.isFinishing());
        // restart, start and resume bring the picture screen back to the front, and settle lets
        // its reload finish.
        c.restart().start().resume();
        settle();
    }

    private static byte[] picture(int colour) throws Exception {
        // A 2x2 RGB PNG whose first pixel is colour times 0x10203. Index 0 is all black, and
        // different indexes give different bytes.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, colour * 0x10203);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static ViewGroup rows(Activity a) {
        // Pictures show as child views of detail_pic, one per picture.
        return (ViewGroup) a.findViewById(R.id.detail_pic);
    }

    private int stored(String key, String type) {
        // Counts the rows whose Key and Type both equal the given strings.
        JSONArray all = server.table("notePictures");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            n += all.optJSONObject(i).optString("Key").equals(key) && all.optJSONObject(i).optString("Type").equals(type)
                    ? 1 : 0;
        }
        return n;
    }

    @Test
    public void buyerAddsAReceivingPictureAndSeesTheSellersShippingOnes() throws Exception {
        ActivityController<ShouHuoDanPicActivity> c = pictures("buyer01", "8", R.id.shouhuomingxi);
        ShouHuoDanPicActivity a = c.get();
        RadioGroup tabs = (RadioGroup) a.findViewById(R.id.dingzhiziyuan_menu);
        assertEquals("收货图片", ((TextView) tabs.getChildAt(0)).getText().toString());
        TextView tips = text(a, R.id.tips);
        // The tips text is shown while the receiving tab has no pictures.
        assertEquals("暂无图片,点击添加按钮", tips.getText().toString());

        Spanned tip = (Spanned) tips.getText();
        // The tip's first ClickableSpan is called directly, as a tap on the link text would, and
        // starts the upload flow.
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tips);
        upload(c, 1);
        // Exactly one row was stored for the note's key with type "1".
        assertEquals(1, stored("801", "1"));
        assertEquals(1, rows(a).getChildCount());
        // On the user's own tab each row shows its checkbox, and the view_btn bar is visible.
        assertEquals(View.VISIBLE, rows(a).getChildAt(0).findViewById(R.id.choose).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_btn).getVisibility());

        // Tab index 2 shows the other side's pictures: checkboxes are invisible and view_btn is
        // gone, so the buyer cannot select them.
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(1, rows(a).getChildCount());
        assertEquals(View.INVISIBLE, rows(a).getChildAt(0).findViewById(R.id.choose).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.view_btn).getVisibility());
    }

    @Test
    public void sellerDeletesOneShippingPictureThenAllTheRest() throws Exception {
        ActivityController<ShouHuoDanPicActivity> c = pictures("seller01", "8", R.id.fahuomingxi);
        ShouHuoDanPicActivity a = c.get();
        assertEquals("发货图片", ((TextView) ((RadioGroup) a.findViewById(R.id.dingzhiziyuan_menu)).getChildAt(0))
                .getText().toString());
        // The seller starts with one shipping picture. Uploading two more makes three rows.
        assertEquals(1, rows(a).getChildCount());
        a.findViewById(R.id.add).performClick();
        upload(c, 2);
        assertEquals(3, rows(a).getChildCount());

        // A tick given before the tabs change is gone with the rows that showed it.
        ((CheckBox) rows(a).getChildAt(1).findViewById(R.id.choose)).setChecked(true);
        RadioGroup tabs = (RadioGroup) a.findViewById(R.id.dingzhiziyuan_menu);
        tabs.getChildAt(2).performClick();
        settle();
        // Returning to tab 0 rebuilds the rows, so the earlier tick on row 1 is lost.
        tabs.getChildAt(0).performClick();
        settle();
        ((CheckBox) rows(a).getChildAt(0).findViewById(R.id.choose)).setChecked(true);
        // Only row 0 is ticked now, so the delete leaves two rows.
        a.findViewById(R.id.btn_del).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(a).getChildCount());

        // chooseall ticks every row. The delete then removes all type "2" rows for the key, and
        // the tips text returns.
        a.findViewById(R.id.chooseall).performClick();
        a.findViewById(R.id.btn_del).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("801", "2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tips).getVisibility());
        assertEquals(0, rows(a).getChildCount());
    }
}
