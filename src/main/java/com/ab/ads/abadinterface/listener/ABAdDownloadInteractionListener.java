/*
 * Adds two download-result callbacks; a failure carries a progress value and a status text.
 */
package com.ab.ads.abadinterface.listener;

/**
 * 交互事件之外，还接收下载类广告的文件下载结果
 */
public interface ABAdDownloadInteractionListener extends ABAdInteractionListener {

    void loadFileFailed(int progress, String status);

    void loadFileSuccessed();
}
