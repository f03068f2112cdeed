/*
 * ABAdNative calls onDialogShow after showing the dialog, then confirm or cancel according to the
 * button tapped.
 */
package com.ab.ads.abadinterface.listener;

/**
 * 广告确认弹窗的显示与选择
 */
public interface ABAdDialogListener {

    void onDialogShow();

    void onDialogComfirm();

    void onDialogCancel();
}
