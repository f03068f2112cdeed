/*
 * Exercises how DownloadHelper keeps DownloadManager ids: one JSON object in the shared
 * preferences under DOWNLOAD_STATUS, mapping each URL to its id. The calls run in order, and
 * restoreDownloadStatus must come before recordDownloadId for the earlier entry to survive the
 * write. isDownloadInProgress is checked both for a URL with no id and for one with an id.
 */
package com.ab.ads.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.SharePreferUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void downloadIdsAreKeptInThePreferencesWhileTheHiddenNamesStopStartAndQuery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String earlier = "http://127.0.0.1/earlier.mp4";
        String url = "http://127.0.0.1/video.mp4";

        // The digest name for the file name is hidden: Md5Util.md5 has no digest and the start ends there.
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                DownloadHelper.startDownload(url, context);
            }
        });

        // An id saved by an earlier run comes back, and a new one is saved beside it.
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.DOWNLOAD_STATUS, "{\"" + earlier + "\":7}");
        DownloadHelper.restoreDownloadStatus();
        // Adds url mapped to 8. The assertions expect earlier mapped to 7 to survive this write,
        // which relies on restoreDownloadStatus having loaded it just before.
        DownloadHelper.recordDownloadId(url, 8L);
        // Reads the stored text back and parses it, so both ids are checked in the saved form
        // rather than in memory.
        JSONObject saved = new JSONObject(SharePreferUtil.getString(ABConstants.AB_SP_KEY.DOWNLOAD_STATUS));
        assertEquals(7, saved.getLong(earlier));
        assertEquals(8, saved.getLong(url));

        // A URL with no id is not in progress; for a known id the DownloadManager's service name is hidden,
        // so getSystemService gives null and the query ends there.
        assertFalse(DownloadHelper.isDownloadInProgress(context, "http://127.0.0.1/other.mp4"));
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                DownloadHelper.isDownloadInProgress(context, url);
            }
        });
    }
}
