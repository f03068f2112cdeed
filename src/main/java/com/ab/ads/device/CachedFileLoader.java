/*
 * Returns a locally cached copy of a remote file only after its content hash matches the expected
 * value, and starts a download otherwise. The cache file name is the hash of the download path, so
 * each path maps to one file under the external cache dir. A file is checked only when no download
 * of that path is running, and a file whose hash does not match is deleted so that a fresh copy is
 * fetched.
 */
package com.ab.ads.device;

import android.content.Context;
import android.text.TextUtils;

import com.adbright.commonlib.utils.LogUtils;

import java.io.File;

public class CachedFileLoader {
    /**
     * 获取特定地址素材
     */
    public static File getCachedFile(String downloadPath, String md5, Context context) {
        // Starts true, so if the check below throws, a download is still attempted at the end.
        boolean needDownload = true;
        File file = null;
        // An empty expected hash skips everything and returns null.
        if (!TextUtils.isEmpty(md5)) {
            if (!TextUtils.isEmpty(downloadPath)) {
                try {
                    String downloadUrlMd5 = Md5Util.md5(downloadPath);
                    boolean isInDownloadProcess = DownloadHelper.isDownloadInProgress(context,
                            downloadPath);
                    // 正在下载时不重复下载
                    needDownload = !isInDownloadProcess;
                    // If getExternalCacheDir() returns null this throws, and the catch below logs
                    // it.
                    File targetFile = new File(
                            context.getExternalCacheDir().getAbsolutePath() + com.absdke.a(new byte[]{}, "")
                                    + com.absdke.a(new byte[]{}, "") + downloadUrlMd5);
                    // A running download is skipped here because its partial file would fail the
                    // hash check.
                    if (targetFile.exists() && !isInDownloadProcess) {
                        String materialMd5 = Md5Util.md5File(targetFile);
                        if (materialMd5 == null || !materialMd5.equalsIgnoreCase(md5)) {
                            targetFile.delete();
                        } else {
                            needDownload = false;
                            file = targetFile;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), true);
                }
            }
            try {
                if (needDownload) {
                    DownloadHelper.startDownload(downloadPath, context);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), true);
            }
        }
        // Null unless a cached file passed the hash comparison in this call.
        return file;
    }
}
