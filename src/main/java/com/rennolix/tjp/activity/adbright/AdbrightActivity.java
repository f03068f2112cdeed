/*
 * Screen that only inflates the top_flow_activity layout, looking up no views and registering no
 * listeners; its overrides tell the base activity to show no title view, stay out of full screen
 * and skip the transition animation.
 */
package com.rennolix.tjp.activity.adbright;

import android.os.Bundle;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;

public class AdbrightActivity extends BaseProjectFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.top_flow_activity);
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }
}
