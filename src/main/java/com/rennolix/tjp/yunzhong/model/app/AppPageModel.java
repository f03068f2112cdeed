/*
 * Read-only holder of the page switches, each returned unchanged. A switch missing from the parsed
 * data stays 0, the int default. YzSpImp stores the search-coupon and withdraw values as booleans,
 * so a caller must turn these integers into booleans before saving them.
 */
package com.rennolix.tjp.yunzhong.model.app;

/**
 * The page settings: switches the server sends as integers.
 */
public class AppPageModel {

    private int message_open_state;
    private int member_cancel_status;
    private int is_decorate;
    private int is_search_coupon;
    private int is_withdraw;

    public int getMessage_open_state() {
        return message_open_state;
    }

    public int getMember_cancel_status() {
        return member_cancel_status;
    }

    public int getIs_decorate() {
        return is_decorate;
    }

    public int getIs_search_coupon() {
        return is_search_coupon;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }
}
