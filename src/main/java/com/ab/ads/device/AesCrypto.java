/*
 * Encrypts text with a symmetric cipher and returns the result as Base64 text. encrypt turns the
 * content and key into bytes with the shared charset, runCipher builds the key spec and an IV from
 * getIv and runs the cipher once, and Base64Encoder turns the cipher bytes into a string.
 */
package com.ab.ads.device;

import com.StringDecoder3;
import com.adbright.commonlib.utils.LogUtils;
import com.adsdk.ads.AdConstants;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String charsetName = StringDecoder3.decode(new byte[]{}, "");

    // 加密用的固定密钥（隐藏字符串）
    public static String getKey() {
        return StringDecoder3.decode(new byte[]{}, "");
    }

    // The IV is assembled from three fixed parts.
    public static String getIv() {
        // The IV bytes come from joining these three strings. init rejects an IV whose length the
        // chosen cipher does not accept.
        return AdConstants.getDefaultValue() +
                AdConstants.getFallbackValue() +
                AdConstants.getPlaceholderValue();
    }

    public static String encrypt(String content, String keyString) {
        try {
            // Any failure, such as a bad charset, a key of the wrong length or null input, is
            // logged and gives null, so callers must check for null.
            return Base64Encoder.encode(runCipher(content.getBytes(charsetName), keyString.getBytes(charsetName), Cipher.ENCRYPT_MODE));
        } catch (Exception e) {
            LogUtils.e(StringDecoder3.decode(new byte[]{}, "") + e.getMessage(), true);
            return null;
        }
    }

    private static byte[] runCipher(byte[] data, byte[] keyString, int mode) throws Exception {
        // The key bytes are used as given, so their length must suit the named algorithm.
        SecretKeySpec skeyspec = new SecretKeySpec(keyString, StringDecoder3.decode(new byte[]{}, ""));
        byte[] iv = getIv().getBytes(charsetName);
        IvParameterSpec ivps = new IvParameterSpec(iv);
        Cipher c = Cipher.getInstance(StringDecoder3.decode(new byte[]{}, ""));
        // Mode is one of the Cipher constants, and only encrypt calls this, passing ENCRYPT_MODE.
        c.init(mode, skeyspec, ivps);
        return c.doFinal(data);
    }
}
