/*
 * Starts background downloads through the system DownloadManager and remembers each URL's download
 * id, so callers can ask whether that URL is still downloading. startDownload enqueues a request
 * and passes the new id to recordDownloadId. recordDownloadId updates the in-memory map and writes
 * the whole map to shared preferences as JSON. restoreDownloadStatus reloads that JSON into the
 * map. After a process restart it must run before isDownloadInProgress, or earlier downloads read
 * as not in progress.
 */
package com.ab.ads.device;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {
    public static final String downloadDirSuffix = com.absdke.a(new byte[]{}, "");
    /**
     * Keyed by URL, so a later download of the same URL replaces the earlier id.
     */
    private static Map<String, Long> downloadIds = new HashMap<>();

    public static void recordDownloadId(String url, long downloadId) {
        downloadIds.put(url, downloadId);
        // The whole map is serialized on every call, so the stored JSON mirrors the map after each
        // record, e.g. {"u":12}.
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.DOWNLOAD_STATUS, new Gson().toJson(downloadIds));
    }

    public static boolean isDownloadInProgress(Context context, String url) {
        Long downloadId = downloadIds.get(url);
        if (downloadId == null) {
            return false;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(com.absdke.a(new byte[]{}, ""));
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // No row means the system has no entry for this id, which counts as not in progress.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int statusIdx = cursor.getColumnIndex(com.absdke.a(new byte[]{}, ""));
        int status = cursor.getInt(statusIdx);
        cursor.close();
        LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + url + com.absdke.a(new byte[]{}, "") + status, true);

        // Pending, running and paused all count as in progress; only success or failure ends it.
        return status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
    }

    public static void restoreDownloadStatus() {
        String status = SharePreferUtil.getString(ABConstants.AB_SP_KEY.DOWNLOAD_STATUS, "");
        if (!TextUtils.isEmpty(status)) {
            try {
                Map<?, ?> map  = new Gson().fromJson(status, Map.class);
                // Gson reads untyped numbers as Double, so convert them back to Long ids
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    // Non-numeric values are skipped instead of failing the whole restore.
                    if (entry.getValue() instanceof Number) {
                        downloadIds.put(String.valueOf(entry.getKey()), ((Number) entry.getValue()).longValue());
                    }
                }
            } catch (Exception e) {
                // Malformed JSON only gets logged; entries added before the failure stay in the
                // map.
                LogUtils.e(com.absdke.a(new byte[]{}, "") + Log.getStackTraceString(e), false);
            }
        }
    }

    public static void startDownload(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The destination sits under the external cache dir, so without it no download starts.
        if (context == null || context.getExternalCacheDir() == null) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The target file is named by the MD5 of the URL under the cache dir plus
        // downloadDirSuffix, so repeating a URL reuses the same path.
        request.setAllowedOverRoaming(false);
        //设置文件路径
        request.setDestinationUri(Uri.fromFile(new File(context.getExternalCacheDir().getAbsolutePath() + downloadDirSuffix, Md5Util.md5(url))));

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(com.absdke.a(new byte[]{}, ""));
        // 添加一个下载任务
        long downloadId = downloadManager.enqueue(request);
        // The id is recorded only after enqueue returns, so a throwing enqueue leaves the map
        // unchanged.
        recordDownloadId(url, downloadId);
    }
}
