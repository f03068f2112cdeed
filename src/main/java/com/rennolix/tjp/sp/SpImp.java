/*
 * Reads and writes the app's own values in the private preference file tjp_sp. Each getter
 * supplies the default used before anything has been stored. Writes use apply, so a read straight
 * after a write sees the new value while the save to disk finishes in the background.
 */
package com.rennolix.tjp.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored values: first login, the pending update and the logged-in user.
 */
public class SpImp {

    private static final String NAME = "tjp_sp";
    private static final String FIRST_LOGIN = "first_login";
    private static final String UPDATE_APP = "update_app";
    private static final String UPDATE_APP_JSON = "update_app_json";
    private static final String USER_ID = "user_id";

    private final SharedPreferences sp;

    private SpImp(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The values live in the context's preferences, so every instance of one app reads the same.
     */
    public static SpImp getInstance(Context context) {
        // The application context is used, so an instance kept by a caller never holds on to an
        // activity.
        return new SpImp(context.getApplicationContext());
    }

    /**
     * Nothing stored yet means a new install, which counts as its first login.
     */
    public boolean isFirstLogin() {
        return sp.getBoolean(FIRST_LOGIN, true);
    }

    public void setUpdateApp(boolean updateApp) {
        sp.edit().putBoolean(UPDATE_APP, updateApp).apply();
    }

    public boolean isUpdateApp() {
        return sp.getBoolean(UPDATE_APP, false);
    }

    public void setUpdateAppJson(String json) {
        sp.edit().putString(UPDATE_APP_JSON, json).apply();
    }

    public String getUpdateAppJson() {
        // Empty text until setUpdateAppJson has stored something; parse it only when it is not
        // empty.
        return sp.getString(UPDATE_APP_JSON, "");
    }

    /**
     * The logged-in user's id, 0 while nobody is logged in.
     */
    public int getUserId() {
        return sp.getInt(USER_ID, 0);
    }
}
