// Stand-in for the pull-to-refresh library's listener (com.lcodecore.tkrefreshlayout), which no
// repository serves: a refresh and a load-more hook that do nothing until overridden.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
