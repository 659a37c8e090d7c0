package com.elvezo.foundation.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** libhopin, loaded in the app's sandbox (as in AuthTest's run): the MD5 signatures the server takes. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x keeps the leading zeros that BigInteger drops, so a digest starting 0x0f prints as
        // "0f…".
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signsAreLowercaseHexMd5() throws Exception {
        String params = "CLIENT_TYPE=1&DEVICEID=d&MOBILE=13800000001&SALT=aB3dE5fG&SMSTYPE=";
        assertEquals(md5(params), SignUtils.sign(params));
        // sign2 is the MD5 of params, the second argument and the third, joined in that order.
        assertEquals(md5(params + "0A01" + "aB3dE5fG"), SignUtils.sign2(params, "0A01", "aB3dE5fG"));
    }
}
