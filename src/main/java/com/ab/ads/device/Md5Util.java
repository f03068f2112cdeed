/*
 * Computes lowercase hex digests of files and strings with the MessageDigest algorithm named by
 * com.absdke.a. md5File memory-maps the whole file, feeds it to a single static digest created at
 * class load, and hex-encodes the result through toHex and appendHexByte. md5 makes a new digest
 * instance for each call and left-pads its BigInteger hex form to 32 characters.
 */
package com.ab.ads.device;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public  class Md5Util {

    /**
     * Maps a 4-bit value from 0 to 15 to its lowercase hex character.
     */
    protected static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Created once in the static block below; if the algorithm is not available it stays null.
     */
    protected static MessageDigest digest = null;
    static{
        try {
            digest = MessageDigest.getInstance(com.absdke.a(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException e) {

        }
    }

    public static String md5File(File file)
    {
        try (FileInputStream in = new FileInputStream(file)) {
            FileChannel ch = in.getChannel();
            // Maps the file read-only from offset 0 to its full length, and update() consumes the
            // whole buffer.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            // digest() also resets the shared digest, so the next call starts from an empty state.
            return toHex(digest.digest());
        } catch (Throwable e) {
            // Rethrows any Throwable unchanged without declaring it, so callers can receive a
            // checked FileNotFoundException from this method.
            throw sneakyThrow(e);
        }
    }
    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);

    }
    private static String toHex(byte[] bytes, int start, int size) {
        StringBuffer buf = new StringBuffer(size * 2);
        int end = start + size;
        for (int i = start; i < end; i++) {
            appendHexByte(bytes[i], buf);
        }
        return buf.toString();
    }
    private static void appendHexByte(byte b, StringBuffer buf)
    {
        // For b = (byte)0xA7, (b & 0xF0) >> 4 = 10 gives 'a' and b & 0x0F = 7 gives '7', so the
        // output is "a7". The mask drops the sign-extended bits, so both indexes stay within 0 to
        // 15.
        buf.append(hexDigits[(b & 0xf0) >> 4]);
        buf.append(hexDigits[(b & 0x0f)]);
    }

    public static String md5(String str) {
        byte[] byteArray = null;
        try {
            // getBytes() uses the platform default charset.
            byteArray = MessageDigest.getInstance(com.absdke.a(new byte[]{}, "")).digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
        }
        // Signum 1 reads the bytes as a positive number, and toString(16) drops leading zeros.
        BigInteger md5d = new BigInteger(1,byteArray);
        String hashtext = md5d.toString(16);
        // Prepends the value from com.absdke.a once for each missing character; for example, a
        // 30-character result gets two prepends.
        for (int i = hashtext.length(); i < 32; i++) {
            hashtext = com.absdke.a(new byte[]{}, "") + hashtext;
        }
        return hashtext;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
