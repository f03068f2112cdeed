package com.rennolix.tjp.yunzhong.utils;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;

/**
 * Answers one call to the app's API, on the main thread: one of the first four, then onComplete.
 */
public interface YzHttpCallback {

    /**
     * The server refused the call for want of a valid login (code 401).
     */
    void onAuthorizationFailureCallback();

    /**
     * Success without data: the server's message.
     */
    void onSuccessCallback(String msg);

    /**
     * Success with data: the server's message and the response, its data as JSON text.
     */
    void onSuccessCallback(String msg, YzBaseModel baseModel);

    /**
     * The server's error code and message, or -1 and the reason when no answer came.
     */
    void onFailureCallback(int code, String msg);

    /**
     * After any of the others.
     */
    void onComplete();
}
