/*
 * Base64 helpers built on android.util.Base64 with the DEFAULT flag, so encoded output is wrapped
 * into lines and ends with a newline. A single lazily created instance is shared; it holds no
 * state.
 */
package com.lorrarel.www.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class DecodeAndEncodeUtil {
    private static DecodeAndEncodeUtil deUtil;

    private DecodeAndEncodeUtil() {
    }

    public static DecodeAndEncodeUtil getInstanceWieght() {
        if (deUtil == null) {
            deUtil = new DecodeAndEncodeUtil();
        }
        return deUtil;
    }

    public String decode2String(String str) throws UnsupportedEncodingException {
        // The decoded bytes are read as GB2312 text.
        return new String(Base64.decode(str, Base64.DEFAULT), "GB2312");
    }

    public byte[] decode2Byte(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public String encodeString2Base(String str) throws UnsupportedEncodingException {
        // Uses the platform default charset, whereas encodeString2Base2 forces GB2312.
        String string = new String(Base64.encodeToString(str.getBytes(), Base64.DEFAULT));
        return string;
    }

    public String encodeString2Base2(String str) throws UnsupportedEncodingException {
        String string = new String(Base64.encodeToString(str.getBytes("GB2312"), Base64.DEFAULT));
        return string;
    }

    /**
     * Encodes the raw bytes directly, with no charset step.
     */
    public String encodeString2Base2(byte[] bs) throws UnsupportedEncodingException {
        return new String(Base64.encodeToString(bs, Base64.DEFAULT));
    }

}
