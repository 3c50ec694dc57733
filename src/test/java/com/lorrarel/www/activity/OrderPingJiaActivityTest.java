/*
 * Robolectric tests of the order rating screen, reached from the order detail menu, running
 * against the fake server inherited from AppTest. The helpers log in and open the screen, pick and
 * upload a generated picture through a shadowed system picker, and read saved rows back from the
 * server's "ratings" table. The tests cover a buyer adding a picture and re-rating, a seller who
 * must fill every star bar, and deleted pictures staying deleted across pause and resume. Picture
 * state is checked partly through the static Bimp.tempReadBitmap list, which holds the screen's
 * pictures in display order.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.fileupload.ImageShower;
import com.lorrarel.www.activity.fileupload.UploadActivity;
import com.lorrarel.www.util.fileupload.Bimp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * login, start, menu, next, settle, text, stars and server are not declared here, so they come
 * from AppTest.
 */
public class OrderPingJiaActivityTest extends AppTest {

    /** A 3x2 PNG, as a picture from the gallery. */
    private static byte[] picture() throws Exception {
        // One pixel is set so the image is not uniform; a 3x2 image keeps the byte array small.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, which lets the buyer test compare the stored thumbnail with these exact
        // bytes.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Logs in, opens the order and taps "订单评价" in its menu. */
    private ActivityController<OrderPingJiaActivity> rating(String user, String ddid) {
        login(user, "123456");
        OrderDetailHTMLActivity detail = start(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", ddid));
        menu(detail).findViewById(R.id.orderpingjia).performClick();
        // The menu click only records the start intent; building the activity from that same
        // intent passes on whatever extras the detail screen set.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<OrderPingJiaActivity> c = Robolectric.buildActivity(OrderPingJiaActivity.class, intent)
                .setup();
        // settle() is called after setup, as after each server action, before the screen's
        // contents are checked.
        settle();
        return c;
    }

    private static ViewGroup pictures(Activity a) {
        return (ViewGroup) a.findViewById(R.id.img_pingjia_linearlayout);
    }

    /**
     * rater is a member id, not a login name: buyer01 is "1" and trader01 is "3". Returns null
     * when no row matches, and the seller test relies on that to prove nothing was saved.
     */
    private JSONObject ratingBy(String rater, String ddid) {
        JSONArray all = server.table("ratings");
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.optJSONObject(i);
            if (x.optString("DDid").equals(ddid) && x.optString("Rater").equals(rater)) {
                return x;
            }
        }
        return null;
    }

    /** In the upload screen: picks one picture in the system picker and uploads it. */
    private void upload(UploadActivity upload, byte[] picture) {
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A77");
        // The shadowed content resolver serves the picture for this URI, and the supplier returns
        // a fresh stream on every open, so the picture can be read more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(picture));
        upload.findViewById(R.id.button2).performClick();
        // button2 must launch ACTION_GET_CONTENT; the result is then fed back with the URI as
        // data, as the system picker would return it.
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // button3 sends the chosen picture; settle() then lets the upload finish before the toast
        // is checked.
        upload.findViewById(R.id.button3).performClick();
        settle();
    }

    private static byte[] fetch(String url) throws Exception {
        // The thumbnail path must be a URL that java.net.URL can open for this byte comparison to
        // work.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void buyerAddsAPictureAndRatesTheOrder() throws Exception {
        // Order 13 already carries buyer01's rating: seller name, 5 and 4 stars, a remark and two
        // pictures.
        ActivityController<OrderPingJiaActivity> c = rating("buyer01", "13");
        OrderPingJiaActivity a = c.get();
        assertEquals("沙钢集团", text(a, R.id.tv_pj_xsfname).getText().toString());
        assertEquals(5f, stars(a, R.id.rb_manyidu), 0);
        assertEquals(4f, stars(a, R.id.rb_fuwutaidu), 0);
        assertEquals("货物质量好，发货及时", text(a, R.id.et_pjsm).getText().toString());
        assertEquals(2, pictures(a).getChildCount());

        a.findViewById(R.id.btn_add_pj).performClick();
        // The rating screen is paused while the upload screen runs; resume at 164 is where it must
        // add the new picture, taking the count from 2 to 3.
        c.pause();
        UploadActivity upload = next(a);
        assertEquals("1001", upload.getIntent().getStringExtra("flagtype"));
        byte[] picture = picture();
        upload(upload, picture);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        c.resume();
        assertEquals(3, pictures(a).getChildCount());
        // Index 2 is the newly added third picture.
        assertArrayEquals(picture, fetch(Bimp.tempReadBitmap.get(2).getThumbnailPath()));

        pictures(a).getChildAt(2).findViewById(R.id.img_pingjia).performClick();
        ImageShower shower = next(a);
        // The viewer must open on the tapped picture, index 2, not on the first.
        assertEquals(2, ((ViewPager) shower.findViewById(R.id.viewPager)).getCurrentItem());

        ((RatingBar) a.findViewById(R.id.rb_fuwutaidu)).setRating(5);
        // The service rating changes from 4 to 5 and the remark is replaced before saving.
        text(a, R.id.et_pjsm).setText("服务很好");
        a.findViewById(R.id.btn_cgpj).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The float rating 5 is stored as the string "5.0"; Pics holds all three pictures, the two
        // old ones plus the upload.
        JSONObject saved = ratingBy("1", "13");
        assertEquals("5.0", saved.optString("Service"));
        assertEquals("服务很好", saved.optString("Remark"));
        assertEquals(3, saved.optJSONArray("Pics").length());
    }

    @Test
    public void sellerMustGiveEveryStarBeforeTheRatingIsSent() {
        // trader01 rates order 14 as the seller, so the seller star layout is shown and the buyer
        // button layout is hidden.
        OrderPingJiaActivity a = rating("trader01", "14").get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiaoshou_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.caigoubtn_layout).getVisibility());
        ((RatingBar) a.findViewById(R.id.rb_manyidu)).setRating(4);
        // Only rb_manyidu is set, so sending is refused and no rating row exists for member "3".
        a.findViewById(R.id.btn_cgpj).performClick();
        settle();
        assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ratingBy("3", "14"));

        ((RatingBar) a.findViewById(R.id.rb_zhifuxiaolv)).setRating(3);
        // With rb_zhifuxiaolv set to 3, sending succeeds and that value is saved under "Purches"
        // as "3.0".
        a.findViewById(R.id.btn_cgpj).performClick();
        settle();
        assertEquals("3.0", ratingBy("3", "14").optString("Purches"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletedPicturesStayGoneWhenTheScreenComesBack() {
        ActivityController<OrderPingJiaActivity> c = rating("buyer01", "13");
        OrderPingJiaActivity a = c.get();
        ((CheckBox) pictures(a).getChildAt(0).findViewById(R.id.cb_check_pic)).setChecked(true);
        // a look at the checked picture before deleting it keeps the tick
        pictures(a).getChildAt(0).findViewById(R.id.img_pingjia).performClick();
        // Opening the viewer pauses and resumes the screen; the tick must survive that, so the
        // delete removes the first picture and leaves 1 of 2.
        c.pause().resume();
        a.findViewById(R.id.btn_delete_pj).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures(a).getChildCount());

        ((CheckBox) pictures(a).getChildAt(0).findViewById(R.id.cb_check_pic)).setChecked(true);
        // Deleting the last picture hides the whole picture layout and empties Pics on the server.
        a.findViewById(R.id.btn_delete_pj).performClick();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.img_pingjia_layout).getVisibility());
        assertEquals(0, ratingBy("1", "13").optJSONArray("Pics").length());

        // With nothing ticked, delete only warns.
        a.findViewById(R.id.btn_delete_pj).performClick();
        assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast());
        // The upload screen is opened but left without uploading; on resume the deleted pictures
        // must not come back.
        a.findViewById(R.id.btn_add_pj).performClick();
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.img_pingjia_layout).getVisibility());
    }
}
