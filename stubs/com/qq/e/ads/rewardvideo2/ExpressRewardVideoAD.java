// Stand-in for the GDT ad SDK's ExpressRewardVideoAD: the express form of a reward video ad. The code of this
// repo only holds one (none is made or loaded there), so the stand-in gives the members it calls.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;

import com.qq.e.comm.util.VideoAdValidity;

public interface ExpressRewardVideoAD {

    boolean hasShown();

    void showAD(Activity activity);

    VideoAdValidity checkValidity();
}
