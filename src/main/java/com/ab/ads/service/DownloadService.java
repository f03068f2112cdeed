/*
 * Starts one app download for each service start, skipping an address that is already downloading,
 * and stops itself again.
 */
package com.ab.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ab.ads.device.DownloadHelper;
import com.adbright.commonlib.utils.LogUtils;

/**
 * 下载类广告点击后下载应用安装包：由 intent 带来安装包地址，交给 DownloadHelper 用系统下载管理器下载
 */
public class DownloadService extends Service {

    /** intent 中安装包地址的键 */
    private static final String EXTRA_DOWNLOAD_URL = "download_url";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent gives a null address, which is still passed on. Any exception from the
        // helpers is only logged.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        try {
            // 正在下载时不重复下载
            if (!DownloadHelper.isDownloadInProgress(this, url)) {
                DownloadHelper.startDownload(url, this);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), true);
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
