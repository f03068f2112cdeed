/*
 * Filled by YzHttp from each reply; data stays null when the reply has no data.
 */
package com.rennolix.tjp.yunzhong.model;

/**
 * One response of the app's API: its code, its message and its data as JSON text.
 */
public class YzBaseModel {

    public int code;

    public String msg;

    public String data;
}
