/*
 * Shows a fixed reward-record screen. The base screen puts the title bar above
 * adbright_reward_activity, and setListener then sets the title text and a back arrow that
 * finishes the screen.
 */
package com.rennolix.tjp.activity.adbright;

import android.view.View;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;

/**
 * The task centre's reward page, opened from the header's link: a titled screen with a back button.
 * It makes no data call.
 */
public class AdbrightRewardActivity extends BaseProjectFragmentActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.adbright_reward_activity);
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void setListener() {
        setTitleView("奖励记录");
        setLeft1Btn(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isTitleView() {
        // True makes the base setContentView put base_title_bar above the layout, which is where
        // setTitleView and setLeft1Btn look up their views.
        return true;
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
