package com.adsdk.ads;

import com.StringDecoder3;

public class AdConstants {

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
}
