/*
 * Loads the page named by the launching intent into a WebView under the base title bar. The base
 * onCreate binds webView in findViewById before setListener sets the title, the back button and
 * the page.
 */
package com.rennolix.tjp.activity.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;

/**
 * Shows the web page whose address comes under extra "0", titled by extra "1".
 */
public class WebActivity extends BaseProjectFragmentActivity {

    private WebView webView;

    @Override
    public void setContentView() {
        setContentView(R.layout.web_activity);
    }

    @Override
    public void findViewById() {
        webView = findViewById(R.id.webView);
    }

    @Override
    public void setListener() {
        setTitleView(getIntent().getStringExtra("1"));
        setLeft1Btn(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript is switched on before loadUrl, so scripts run on the first page too.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // This call comes last, after the settings and client above are in place, so the first
        // load already uses both.
        webView.loadUrl(getIntent().getStringExtra("0"));
    }

    @Override
    protected boolean isTitleView() {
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
