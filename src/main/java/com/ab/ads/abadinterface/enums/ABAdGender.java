/*
 * Each constant carries its number explicitly, so getGender() stays 1 or 2 even if the constants
 * are reordered.
 */
package com.ab.ads.abadinterface.enums;

/**
 * The user's gender as the SDK's user profile holds it; 0 means not set.
 */
public enum ABAdGender {
    ABAdGenderMale(1),
    ABAdGenderFemale(2);

    private final int gender;

    ABAdGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
