/*
 * Login screen that loads a web page in a WebView and lets that page report the signed-in user
 * through the "external" JavaScript object. setupViews inflates the layout and finds the progress
 * bar and WebView. After the base onCreate runs, onCreate configures the WebView and installs the
 * bridge, touch listener and WebLoginClient. It then loads the "url" extra resolved by
 * HttpLineClient and reads the "type" extra.
 */
package com.lansavik.module.usercenter.activity;

import com.lansavik.general.base.http.line.HttpLineClient;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.login.ui.WebLoginClient;
import com.lansavik.login.ui.WebLoginTouchListener;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;

public class WebLoginActivity extends BaseWpActivity {
    public WebView webView;
    public ProgressBar progressBar;

    private int loginType = 0;// 登陆类型

    @Override
    protected void setupViews() {
        setContentView(LayoutRes.layout_web);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        progressBar.setIndeterminate(true);
        webView = (WebView) findViewById(IdRes.web);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything below needs webView, which setupViews assigns; if it is still null after the
        // base onCreate, the page is never configured or loaded.
        super.onCreate(savedInstanceState);

        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // LOAD_NO_CACHE makes each load come from the network rather than the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            WebLoginActivity$LoginInterface webLoginInterface = new WebLoginActivity$LoginInterface(this, getApplicationContext());
            // Page scripts reach the bridge as window.external; it is added before loadUrl because
            // an interface only shows up in pages loaded after it is added.
            webView.addJavascriptInterface(webLoginInterface, "external");
            webView.setOnTouchListener(new WebLoginTouchListener(this));
            webView.setWebViewClient(new WebLoginClient(this));
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // Without a "url" extra nothing is loaded and the view stays blank.
                if (bundle != null && bundle.containsKey("url")) {
                    webView.loadUrl(HttpLineClient.resolve(bundle.getString("url")));
                }
                if (bundle != null) {
                    // getInt gives 0 when "type" is absent, the same as the field's default.
                    loginType = bundle.getInt("type");
                }
            }
        }
    }
}
