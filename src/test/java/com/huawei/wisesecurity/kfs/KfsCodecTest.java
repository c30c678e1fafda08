/*
 * Checks the kfs codecs on one six-byte array. Base64, URL-safe base64, hex and UTF-8 must each
 * round-trip, and the decoders must turn malformed or null input into CodecException. It also
 * checks that ByteArrays.copy gives an independent array.
 */
package com.huawei.wisesecurity.kfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.wisesecurity.kfs.codec.Decoder;
import com.huawei.wisesecurity.kfs.codec.Encoder;
import com.huawei.wisesecurity.kfs.exception.CodecException;
import com.huawei.wisesecurity.kfs.util.ByteArrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

// The base64 codecs call android.util.Base64.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs none of the app's start-up
public class KfsCodecTest {

    private static final byte[] DATA = {0, 15, (byte) 0xa0, (byte) 0xfb, (byte) 0xff, 0x7f};

    /**
     * Passes only when decode throws CodecException. If decode returns, fail is reached; any other
     * exception escapes and fails the test.
     */
    private static void assertRejects(Decoder decoder, String in) {
        try {
            decoder.decode(in);
            fail("decoded: " + in);
        } catch (CodecException expected) {
        }
    }

    @Test
    public void base64RoundTripsAndRejectsBadInput() throws Exception {
        assertEquals("AA+g+/9/", Encoder.base64.encode(DATA));
        assertArrayEquals(DATA, Decoder.base64.decode(Encoder.base64.encode(DATA)));
        // The URL-safe text differs from the standard one only where '-' and '_' replace '+' and
        // '/'. Six bytes fill exactly eight characters, so neither string carries '=' padding.
        assertEquals("AA-g-_9_", Encoder.base64UrlSafe.encode(DATA));
        assertArrayEquals(DATA, Decoder.base64UrlSafe.decode(Encoder.base64UrlSafe.encode(DATA)));
        // Five characters leave one character over, which cannot complete a byte.
        assertRejects(Decoder.base64, "AAAAA");
        assertRejects(Decoder.base64, null);
        assertRejects(Decoder.base64UrlSafe, "A=AA");
    }

    @Test
    public void binaryRoundTripsAsHexAndRejectsBadInput() throws Exception {
        assertEquals("000fa0fbff7f", Encoder.binary.encode(DATA));
        assertArrayEquals(DATA, Decoder.binary.decode(Encoder.binary.encode(DATA)));
        // Upper-case hex digits decode the same as the lower-case ones the encoder writes.
        assertArrayEquals(DATA, Decoder.binary.decode("000FA0FBFF7F"));
        // Encoding null yields null, while decoding null throws, as checked below.
        assertNull(Encoder.binary.encode(null));
        // "abc" has an odd digit count and "0g" has a non-hex digit. The third string has an even
        // count of non-ASCII characters and must still be rejected.
        assertRejects(Decoder.binary, "abc");
        assertRejects(Decoder.binary, "0g");
        assertRejects(Decoder.binary, "\uff10\uff11");
        assertRejects(Decoder.binary, null);
    }

    @Test
    public void utf8RoundTripsAndByteArraysCopies() throws Exception {
        String text = "kfs 校验 ✓";
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), Decoder.utf8.decode(text));
        assertEquals(text, Encoder.utf8.encode(Decoder.utf8.decode(text)));
        // A null source copies to an empty array, not to null.
        assertArrayEquals(new byte[0], ByteArrays.copy(null));
        assertArrayEquals(DATA, ByteArrays.copy(DATA));
        // The copy equals DATA but is a new array.
        assertNotSame(DATA, ByteArrays.copy(DATA));
    }
}
