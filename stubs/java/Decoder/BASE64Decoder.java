// Stand-in for Decoder.BASE64Decoder, a Base64 decoder from an outside jar, not served by any registry;
// only the members this app calls.
package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text with java.util.Base64's MIME decoder, which skips the line breaks the
 * server's Base64 may carry.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        return Base64.getMimeDecoder().decode(s);
    }
}
