/*
 * version_code stays 0, the int default, when the parsed data lacks it.
 */
package com.rennolix.tjp.yunzhong.model.app;

/**
 * The latest version of the app the server knows.
 */
public class AppVersionModel {

    private int version_code;

    public int getVersion_code() {
        return version_code;
    }
}
