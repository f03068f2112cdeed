/*
 * Checks that CachedFileLoader.getCachedFile returns null for an image URL under Robolectric, and
 * that nothing is saved under DOWNLOAD_STATUS.
 */
package com.ab.ads.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachedFileLoaderTest {

    @Test
    public void withTheDigestNameHiddenNoCachedFileIsFoundAndNoDownloadStarts() {
        // Md5Util's digest name is hidden: the cache look-up and the download start both fail, and the
        // loader's own catch blocks log it and give back no file.
        assertNull(CachedFileLoader.getCachedFile("http://127.0.0.1/pic.png", "0123456789abcdef",
                RuntimeEnvironment.getApplication()));
        // An empty DOWNLOAD_STATUS string means no download id was recorded, so no download got
        // under way.
        assertEquals("", SharePreferUtil.getString(ABConstants.AB_SP_KEY.DOWNLOAD_STATUS));
    }
}
