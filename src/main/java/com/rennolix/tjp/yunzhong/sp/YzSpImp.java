/*
 * Keeps values from the API in the private preference file yz_sp, separate from SpImp's tjp_sp, so
 * the two sets never share keys. Most values are write-only here; only search coupon and
 * decoration info have getters, each with a default for the time before anything is stored. Writes
 * use apply, so a read straight after a write sees the new value while the save to disk finishes
 * in the background.
 */
package com.rennolix.tjp.yunzhong.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored values from the app's API: the page settings and the decoration.
 */
public class YzSpImp {

    private static final String NAME = "yz_sp";
    private static final String MESSAGE_OPEN_STATE = "message_open_state";
    private static final String MEMBER_CANCEL_STATUS = "member_cancel_status";
    private static final String CPS_MENU = "cps_menu";
    private static final String DECORATE_STATE = "decorate_state";
    private static final String SEARCH_COUPON = "search_coupon";
    private static final String WITHDRAW = "withdraw";
    private static final String DECORATE_INFO = "decorate_info";

    private final SharedPreferences sp;

    private YzSpImp(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The values live in the context's preferences, so every instance of one app reads the same.
     */
    public static YzSpImp getInstance(Context context) {
        // The application context is used, so a kept instance never holds on to an activity.
        return new YzSpImp(context.getApplicationContext());
    }

    public void setMessageOpenState(int state) {
        sp.edit().putInt(MESSAGE_OPEN_STATE, state).apply();
    }

    public void setMemberCancelStatus(int status) {
        sp.edit().putInt(MEMBER_CANCEL_STATUS, status).apply();
    }

    public void setCpsMenu(String json) {
        sp.edit().putString(CPS_MENU, json).apply();
    }

    public void setDecorateState(int state) {
        sp.edit().putInt(DECORATE_STATE, state).apply();
    }

    public void setSearchCoupon(boolean searchCoupon) {
        sp.edit().putBoolean(SEARCH_COUPON, searchCoupon).apply();
    }

    public boolean isSearchCoupon() {
        // False until setSearchCoupon has stored a value.
        return sp.getBoolean(SEARCH_COUPON, false);
    }

    public void setWithdraw(boolean withdraw) {
        sp.edit().putBoolean(WITHDRAW, withdraw).apply();
    }

    public void setDecorateInfo(String json) {
        sp.edit().putString(DECORATE_INFO, json).apply();
    }

    public String getDecorateInfo() {
        // Empty text until setDecorateInfo has run, so a caller must check for that before
        // parsing.
        return sp.getString(DECORATE_INFO, "");
    }
}
