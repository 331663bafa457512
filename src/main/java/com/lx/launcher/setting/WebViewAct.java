/*
 * Shows a web page in a WebView. onCreate sets the layout and configures the view with its own
 * client, JavaScript, a JavaScript bridge named "wv" and a download listener. It then loads the
 * address from the "viewurl" extra, or a fixed default, after passing it through
 * HttpLineClient.resolve.
 */
package com.lx.launcher.setting;

import com.lansavik.general.base.http.line.HttpLineClient;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;

public class WebViewAct extends NoSearchAct {

	private String viewUrl;

	private WebView webView;

	private Handler handler = new Handler();

	private void initWebView() {
		this.webView = (WebView) findViewById(R.id.wv_content);
		this.webView.setWebViewClient(new WebViewUrlClient(this));
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);

		this.webView.addJavascriptInterface(new WebViewHolder(this), "wv");
		// 设置WebView下载监听
		this.webView.setDownloadListener(new WebViewDownloadListener(this));
	}

	/**
	 * Must run after initWebView, which assigns webView.
	 */
	private void loadViewUrl() {
		this.viewUrl = getIntent().getStringExtra("viewurl");
		if (TextUtils.isEmpty(this.viewUrl)) {
			this.viewUrl = "http://portal.example/wp8/ToUrl.aspx?f=3&rid=69";
		}
		this.webView.loadUrl(HttpLineClient.resolve(this.viewUrl));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);

		initWebView();
		loadViewUrl();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the page history first and leaves the activity only when there is no
		// page to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only when the activity is finishing is the page replaced by a blank one and the WebView
		// removed from the screen by swapping in an empty layout.
		if (isFinishing()) {
			this.webView.loadUrl("about:blank");
			FrameLayout frameLayout = new FrameLayout(this);
			setContentView(frameLayout);
		}
	}

}
