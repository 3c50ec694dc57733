/*
 * Checks how DecodeAndEncodeUtil turns server Base64 into text and text into Base64, under
 * Robolectric with a plain Application.
 */
package com.lorrarel.www.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecodeAndEncodeUtilTest {
    private final DecodeAndEncodeUtil wu = DecodeAndEncodeUtil.getInstanceWieght();

    @Test
    public void serverTextIsBase64OfGb2312() throws Exception {
        // Server text is GB2312 bytes in Base64, so the input is built the same way.
        String gb = java.util.Base64.getEncoder().encodeToString("螺纹钢 HRB400".getBytes("GB2312"));
        assertEquals("螺纹钢 HRB400", wu.decode2String(gb));
        // the server's Base64 may carry line breaks
        assertEquals("螺纹钢 HRB400", wu.decode2String(gb.substring(0, 4) + "\n" + gb.substring(4)));
        assertEquals("螺纹钢 HRB400", wu.decode2String(wu.encodeString2Base2("螺纹钢 HRB400")));
    }

    @Test
    public void encodeString2BaseUsesThePlatformCharset() throws Exception {
        // trim() drops whitespace the encoder may append before the result is decoded as UTF-8.
        String sent = wu.encodeString2Base("上海").trim();
        assertEquals("上海", new String(java.util.Base64.getDecoder().decode(sent), "UTF-8"));
    }
}
