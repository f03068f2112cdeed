// Stand-in for the pull-to-refresh layout (com.lcodecore.tkrefreshlayout), which no repository serves.
// Pulling its content down from the top past the header's height, and letting go, shows the header and
// calls onRefresh; pulling up from the bottom does the same for onLoadMore while load-more is enabled.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int headerHeight;
    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private float downY;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    /**
     * Header and content snap back at once, where the library animates them back.
     */
    public void finishRefreshing() {
        reset();
    }

    public void finishLoadmore() {
        reset();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    // Down is a pull from the top (refresh); up is a pull from the bottom (load more).
    private boolean canPull(float dy) {
        View content = content();
        if (content == null) {
            return false;
        }
        return dy > 0 ? !content.canScrollVertically(-1) : enableLoadmore && !content.canScrollVertically(1);
    }

    private void reset() {
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dy) > touchSlop && canPull(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationY(Math.max(-headerHeight, Math.min(headerHeight, dy / 2)));
                }
                // Only a downward pull shows the header; a pull up just lifts the content, where
                // the library shows its footer view during load-more.
                if (headerView != null && dy > 0) {
                    headerView.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && dy / 2 >= headerHeight) {
                    listener.onRefresh(this);
                } else if (listener != null && enableLoadmore && -dy / 2 >= headerHeight) {
                    listener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
