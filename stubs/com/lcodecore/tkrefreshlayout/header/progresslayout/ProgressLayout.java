// Stand-in for the pull-to-refresh library's progress header (com.lcodecore.tkrefreshlayout), which no
// repository serves: a spinner in the given colour.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {

    private final ProgressBar progressBar;

    public ProgressLayout(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used, where the library cycles through them all.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }
}
