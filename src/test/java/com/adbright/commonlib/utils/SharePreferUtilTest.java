package com.adbright.commonlib.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A bare application: the app's own start stores SDK values before the test runs.
@Config(application = Application.class)
public class SharePreferUtilTest {

    @Test
    public void storesAndReadsValues() {
        assertEquals("", SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S));
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.APP_ID_S, "app-1");
        SharePreferUtil.putFloat(ABConstants.AB_SP_KEY.AB_LOCATION_LOCATIONACCURACY, 12.5f);

        assertEquals("app-1", SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S));
        assertEquals(12.5f, SharePreferUtil.getFloat(ABConstants.AB_SP_KEY.AB_LOCATION_LOCATIONACCURACY, 0), 0f);
    }
}
