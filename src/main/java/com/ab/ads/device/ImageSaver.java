/*
 * Saves an image into a folder under the public DCIM directory and shows a Toast with the outcome.
 * saveImage checks the storage permission on API 23 and above, creates the folder, then sends the
 * data down one of two paths. A valid URL is downloaded, decoded to a Bitmap and written as JPEG
 * by compressAndSave. Any other string is taken as Base64 and its decoded bytes are written as
 * they are. Network I/O runs on the calling thread, and each Toast is posted through
 * runOnUiThread.
 */
package com.ab.ads.device;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageSaver {
    /**
     * 系统相册目录
     */
    public static final String dcimPath = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator
            + com.absdkg.a(new byte[]{}, "") + File.separator;

    public static void saveImage(final String data, final Activity activity) {
        // Below API 23 no runtime check is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null activity skips the permission check and the save goes ahead.
            if (activity != null
                    && activity.checkSelfPermission(com.absdkg.a(new byte[]{}, ""))
                    != PackageManager.PERMISSION_GRANTED) {

                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, com.absdkg.a(new byte[]{}, ""),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // A denied permission ends the call with nothing written, and no permission
                // request is made.
                return;
            }
        }
        File dcimFile = new File(dcimPath);
        if (!dcimFile.exists()) {
            // The result of mkdirs is not checked, so a failure to create the folder shows up
            // later as a write error.
            dcimFile.mkdirs();
        }

        if (URLUtil.isValidUrl(data)) {
            downloadImage(data, activity);
        } else {
            saveBase64Image(data, activity);
        }
    }

    /**
     * 下载网络图片并本地保存
     *
     * @param imageurl 图片网络地址
     */
    private static void downloadImage(final String imageurl, final Activity activity) {
        try {
            URL url = new URL(imageurl);
            URLConnection conn = url.openConnection();
            // Returns -1 when the server sends no length, which leads to the default buffer below.
            // The cast throws for a connection that is not HTTP, and the catch handles that.
            int filesize = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream in = conn.getInputStream();
            // 服务器未返回长度时使用默认缓冲区大小
            BufferedInputStream bis = filesize > 0
                    ? new BufferedInputStream(in, filesize)
                    : new BufferedInputStream(in);
            // Returns null when the bytes are not a decodable image; then nothing is saved and no
            // Toast is shown.
            Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            in.close();
            if (bm != null) {
                compressAndSave(bm, imageurl, activity);
            }
        } catch (Exception e) {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, com.absdkg.a(new byte[]{}, ""),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 保存
     *
     * @param bm            Bitmap对象
     * @param imageurl      图片网络路径
     * @param activityRef   对应Activity
     */
    @SuppressWarnings("deprecation")
    private static void compressAndSave(Bitmap bm, String imageurl, Activity activityRef) {
        // The name is the current time in milliseconds plus a suffix from com.absdkg.a, so two
        // saves in the same millisecond would write to the same file.
        File file = new File(dcimPath, System.currentTimeMillis()
                + com.absdkg.a(new byte[]{}, ""));

        try {
            FileOutputStream outStream = new FileOutputStream(file);
            // Always re-encoded as JPEG at quality 100, whatever the source format was.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            // The file is already written at this point; only the broadcast and the Toast depend
            // on the activity still being alive.
            if (activityRef != null && !activityRef.isFinishing()) {
                Intent intent = new Intent(com.absdkg.a(new byte[]{}, ""), Uri.fromFile(file));
                activityRef.sendBroadcast(intent);

                activityRef.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityRef, com.absdkg.a(new byte[]{}, ""),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (IOException e) {
            if (activityRef != null && !activityRef.isFinishing()) {
                activityRef.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityRef, com.absdkg.a(new byte[]{}, ""),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 存Base64图片数据
     *
     * @param imageBase64           图片Base64值
     * @param activityRef           对应Activity
     */
    private static boolean saveBase64Image(String imageBase64, Activity activityRef) {
        File file = new File(dcimPath, System.currentTimeMillis()
                + com.absdkg.a(new byte[]{}, ""));

        try {
            // Keeps the text after the first separator from com.absdkg.a. If the separator is
            // missing, indexOf gives -1, the start index becomes 0, and the whole string is kept.
            imageBase64 = imageBase64.substring(
                    imageBase64.indexOf(com.absdkg.a(new byte[]{}, "")) + 1,
                    imageBase64.length());
            String path = file.toString();
            // Throws IllegalArgumentException on malformed Base64, which the catch turns into a
            // false result.
            byte[] data = Base64.decode(imageBase64, Base64.DEFAULT);
            for (int i = 0; i < data.length; ++i) {
                if (data[i] < 0) {
                    data[i] += 256;
                }
            }
            // try-with-resources closes the stream even when the write throws.
            try (OutputStream ops = new FileOutputStream(path)) {
                ops.write(data);
                ops.flush();
            }
        } catch (Exception e1) {
            // On failure nothing is broadcast and no Toast is shown.
            return false;
        }
        Intent intent = new Intent(com.absdkg.a(new byte[]{}, ""));
        intent.setData(Uri.fromFile(file));
        // Unlike the Toast, the broadcast is sent even when the activity is finishing.
        if (activityRef != null) {
            activityRef.sendBroadcast(intent);
        }

        if (activityRef != null && !activityRef.isFinishing()) {
            activityRef.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityRef, com.absdkg.a(new byte[]{}, ""),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }
}
