/*
 * Gives app screens one start-up order. When isTitleView is true, it also builds each screen as a
 * vertical stack with base_title_bar above the subclass's layout. A subclass calls
 * setContentView(int) from its setContentView(), so the title views exist before findViewById()
 * and setListener() run, and those are where setTitleView and setLeft1Btn look them up. finish
 * adds a closing transition for screens that ask for animation.
 */
package com.rennolix.tjp.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rennolix.tjp.R;

/**
 * The app's base screen. onCreate lays out the screen through setContentView(), then binds views
 * with findViewById() and listeners with setListener(). It has a title bar when isTitleView().
 */
public abstract class BaseProjectFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens draw their own title bar (base_title_bar) in place of the window's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are set before setContentView() below, because
        // requestWindowFeature fails once content has been set.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView();
        findViewById();
        setListener();
    }

    /**
     * When isTitleView(), the layout goes under the title bar (base_title_bar).
     */
    @Override
    public void setContentView(int layoutResID) {
        // Without a title bar the layout is used as is, and the title helpers then find no views
        // unless the layout contains its own.
        if (!isTitleView()) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // The bar is inflated first and the page second, so the bar sits on top; both become
        // children of page.
        getLayoutInflater().inflate(R.layout.base_title_bar, page);
        getLayoutInflater().inflate(layoutResID, page);
        super.setContentView(page);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must come directly after finish to affect this screen's exit.
        if (isIntentAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    public abstract void setContentView();

    public abstract void findViewById();

    public abstract void setListener();

    protected abstract boolean isTitleView();

    protected abstract boolean isFullScreen();

    protected abstract boolean isIntentAnimation();

    protected void setTitleView(String title) {
        ((TextView) findViewById(R.id.baseTitleText)).setText(title);
    }

    protected void setLeft1Btn(int resId, View.OnClickListener listener) {
        ImageView left1Btn = findViewById(R.id.baseTitleLeft1Btn);
        left1Btn.setImageResource(resId);
        left1Btn.setOnClickListener(listener);
        left1Btn.setVisibility(View.VISIBLE);
    }
}
