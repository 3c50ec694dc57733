/*
 * As buyer01, opens the more tab's getcode row, which shows the bound phone. It checks that the
 * button fetches a six-digit code, then counts down from 20秒 while disabled.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.Button;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;

public class GetWebCodeActivityTest extends AppTest {

    @Test
    public void showsCodeThenCountsDownTwentySeconds() {
        login("buyer01", "123456");
        GetWebCodeActivity web = openMoreRow(R.id.getcode);
        assertEquals("13800000001", text(web, R.id.login_phone).getText().toString());
        Button get = (Button) web.findViewById(R.id.get_code_button);
        get.performClick();
        settle();
        assertTrue(text(web, R.id.yanzhema).getText().toString().matches("\\d{6}"));
        assertEquals("20秒", get.getText().toString());
        assertFalse(get.isEnabled());
        // Idling 21 seconds of looper time, one past the countdown, runs its delayed steps until
        // the button is enabled again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(get.isEnabled());
    }
}
