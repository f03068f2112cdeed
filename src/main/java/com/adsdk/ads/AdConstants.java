/*
 * Holds shared integer codes and strings as public static fields that are set once when the class
 * is first loaded. The code values are consecutive integers from 10001 to 10032, and each string
 * comes from a StringDecoder3.decode call made during class initialization. No field is final, so
 * other code can reassign any of them at run time, and readers always see the current value.
 */
package com.adsdk.ads;

import com.StringDecoder3;

public class AdConstants {

    /**
     * Codes 10001 to 10018 are assigned one per field in declaration order, and the list continues
     * at AD_LOAD_FAIL with 10019, so no two code fields start with the same value.
     */
    public static int errorCodeA = 10001;
    public static int errorCodeB = 10002;
    public static int errorCodeC = 10003;
    public static int errorCodeD = 10004;
    public static int errorCodeE = 10005;
    public static int errorCodeF = 10006;
    public static int errorCodeG = 10007;
    public static int errorCodeH = 10008;
    public static int errorCodeI = 10009;
    public static int errorCodeJ = 10010;
    public static int errorCodeK = 10011;
    public static int errorCodeL = 10012;
    public static int errorCodeM = 10013;
    public static int errorCodeN = 10014;
    public static int errorCodeO = 10015;
    public static int errorCodeP = 10016;
    public static int errorCodeQ = 10017;
    public static int errorCodeR = 10018;

    /**
     * Each of these strings is computed by its own decode call when the class is initialized, in
     * declaration order, and is not computed again when the field is read.
     */
    public static String textS = StringDecoder3.decode(new byte[]{}, "");
    public static String textT = StringDecoder3.decode(new byte[]{}, "");
    public static String textU = StringDecoder3.decode(new byte[]{}, "");
    public static String textV = StringDecoder3.decode(new byte[]{}, "");
    public static String textW = StringDecoder3.decode(new byte[]{}, "");
    public static String textX = StringDecoder3.decode(new byte[]{}, "");
    public static String textY = StringDecoder3.decode(new byte[]{}, "");
    public static String textZ = StringDecoder3.decode(new byte[]{}, "");

    public static String textCapA = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapB = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapC = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapD = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapE = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapF = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapG = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapH = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapI = StringDecoder3.decode(new byte[]{}, "");
    public static String textCapJ = StringDecoder3.decode(new byte[]{}, "");

    /**
     * These codes pick up at 10019 and run to 10032, so they follow on from errorCodeR (10018)
     * without a gap.
     */
    public static int AD_LOAD_FAIL = 10019;
    public static int FLOW_CLOSED_CODE = 10020;
    public static int IMPRESSION_NO_AD_CODE = 10021;
    public static int NO_AD_CODE = 10022;
    public static int REFUSED_CODE = 10023;
    public static int REVIEW_FAIL_CODE = 10024;
    public static int TIMEOUT_CODE = 10025;
    public static int emptyPlatformIdCode = 10026;
    public static int errorCode = 10027;
    public static int errorCodeNoAd = 10028;
    public static int errorCodeUnsupported = 10029;
    public static int requestErrorCode = 10030;
    public static int timeoutErrorCode = 10031;
    public static int videoErrorCode = 10032;

    /**
     * Messages are decoded at class initialization like the text fields above; the code field that
     * goes with each message is matched only by its name.
     */
    public static String ERROR_MESSAGE = StringDecoder3.decode(new byte[]{}, "");
    public static String FLOW_CLOSED_MSG = StringDecoder3.decode(new byte[]{}, "");
    public static String IMPRESSION_NO_AD_MSG = StringDecoder3.decode(new byte[]{}, "");
    public static String NO_AD_MSG = StringDecoder3.decode(new byte[]{}, "");
    public static String REFUSED_MSG = StringDecoder3.decode(new byte[]{}, "");
    public static String REVIEW_FAIL_MSG = StringDecoder3.decode(new byte[]{}, "");
    public static String TIMEOUT_MSG = StringDecoder3.decode(new byte[]{}, "");
    public static String emptyPlatformIdMessage = StringDecoder3.decode(new byte[]{}, "");
    /**
     * This field copies the reference held by emptyPlatformIdMessage at initialization, so both
     * start as the same string, but assigning a new value to one later leaves the other unchanged.
     */
    public static String emptyPlatformIdMsg = emptyPlatformIdMessage;
    public static String errorMsg = StringDecoder3.decode(new byte[]{}, "");
    public static String errorMsgNoAd = StringDecoder3.decode(new byte[]{}, "");
    public static String errorMsgUnsupported = StringDecoder3.decode(new byte[]{}, "");
    public static String requestErrorMessage = StringDecoder3.decode(new byte[]{}, "");
    public static String timeoutErrorMessage = StringDecoder3.decode(new byte[]{}, "");
    public static String videoErrorMessage = StringDecoder3.decode(new byte[]{}, "");

    // AesCrypto 的 IV 由这三段拼成
    public static String getDefaultValue() {
        // Unlike the static fields, this value is decoded again on every call and is not cached.
        return StringDecoder3.decode(new byte[]{}, "");
    }

    public static String getFallbackValue() {
        // Also decoded fresh on each call, independent of the other getters.
        return StringDecoder3.decode(new byte[]{}, "");
    }

    public static String getPlaceholderValue() {
        // Also decoded fresh on each call, independent of the other getters.
        return StringDecoder3.decode(new byte[]{}, "");
    }
}
