/*
 * Pairs an integer type with a display name. The constructor picks the name from ten strings
 * decoded once at class load, one for each type from 1 to 10, and any other type leaves the name
 * null. withName can replace the name afterwards and returns the same instance so calls can be
 * chained.
 */
package com.adsdk.ads;

public class AdTypeHolder {
    private int type;
    private String name;
    private static final String nameA = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameB = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameC = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameD = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameE = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameF = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameG = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameH = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameI = com.StringDecoder.decode(new byte[]{}, "");
    private static final String nameJ = com.StringDecoder.decode(new byte[]{}, "");

    public AdTypeHolder(int type) {
        this.type = type;
        resolveName();
    }

    /**
     * A null name is ignored and the current name is kept.
     */
    public AdTypeHolder withName(String name) {
        if (name != null)
            this.name = name;
        return this;
    }

    private void resolveName() {

        // The mapping does not follow letter order; for example, type 8 gets nameA and type 1 gets
        // nameE.
        switch (type) {
            case 1:
                name = nameE;
                break;
            case 2:
                name = nameF;
                break;
            case 3:
                name = nameG;
                break;
            case 4:
                name = nameH;
                break;
            case 5:
                name = nameI;
                break;
            case 6:
                name = nameD;
                break;
            case 7:
                name = nameJ;
                break;
            case 8:
                name = nameA;
                break;
            case 9:
                name = nameC;
                break;
            case 10:
                name = nameB;
                break;
        }
    }

    public int getType() {
        return type;
    }
}
