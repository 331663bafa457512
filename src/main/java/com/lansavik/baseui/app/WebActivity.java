/*
 * Hosts a WebView page: launch passes the URL and title as extras, onCreate loads the URL through
 * HttpLineClient.resolve, and setupViews configures JavaScript and the clients. On a load error
 * the client swaps in an empty data: page and uses the isDataPage flag to clear history once a
 * real page loads again, so Back never returns to that placeholder. JavaScript alerts are shown as
 * WpDialog dialogs, and Back walks the WebView history before leaving the activity.
 */
package com.lansavik.baseui.app;

import com.lansavik.general.base.http.line.HttpLineClient;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpToast;

public class WebActivity extends BaseMenuActivity {
	private WebView webView;
	private View progressView;
	private String currentUrl;
	private boolean isDataPage = false;

	/**
	 * A non-Activity context needs newTask set to true, since such a context can only start an
	 * activity in a new task.
	 */
	public static void launch(Context context, String url, String title,
            boolean newTask) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		currentUrl = getUrlExtra(intent);
		String title = intent.getStringExtra("title");

        if (Logger.isDebug()) {
    		Logger.web().debug("mUrl =" + this.currentUrl);
    		Logger.web().debug("title =" + title);
        }
        
        // Without a URL there is nothing to show, so the activity closes. webView must already be
        // assigned by setupViews at this point.
        if (TextUtils.isEmpty(currentUrl))
        	finish();
        else {
        	if(!TextUtils.isEmpty(title))setTitle(title);
        	webView.loadUrl(HttpLineClient.resolve(currentUrl));
        }
	}

	/**
	 * Subclasses can override this to take the URL from elsewhere in the intent.
	 */
	protected String getUrlExtra(Intent intent) {
		if (intent != null) return intent.getStringExtra("url");
		return null;
	}

	@Override
	@SuppressLint("JavascriptInterface")
	protected void setupViews() {
		setContentView(R.layout.base_layout_web);
		webView = findView(R.id.webview);
		progressView = findView(R.id.progress_img);
		webView.setWebChromeClient(new JsChromeClient());
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes this activity to page scripts as the global object doInAndroid.
		webView.addJavascriptInterface(this, "doInAndroid");
		progressView.setVisibility(View.VISIBLE);
	}

	public class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String pageUrl) {
			super.onPageFinished(view, pageUrl);
			// Example: page A fails, the blank data: page finishes and sets the flag; when page B
			// later finishes, history is cleared so Back cannot return to the blank page, and the
			// flag is reset.
			if(pageUrl.startsWith("data:")) {
				isDataPage = true;
			} else if (isDataPage) {
				isDataPage = false;
				view.clearHistory();
			}
			progressView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Replaces the error page with an empty document; its data: URL is what the finish and
			// key handlers look for.
			view.loadData("<html></html>", "text/html", null);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Navigating away from the placeholder drops it from history as early as possible;
			// onPageFinished clears again once the new page is loaded.
			if(isDataPage){
				view.clearHistory();
			}
		}
	}

	private class JsChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(hostActivity);
			builder.setTitle(R.string.global_dialog_title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.confirm();
				}
			});
			builder.show();
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Back is given to the WebView only when it has history and is not showing the data:
		// placeholder; otherwise default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack() && !webView.getUrl().startsWith("data:")) {
			webView.goBack();
			handle = true;
		}
		if (!handle) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
		    webView.stopLoading();
		    webView.destroy();
		    // Nulling the field makes onKeyDown's null check skip the destroyed WebView.
		    webView = null;
		}
	}

    public static void openInExternalBrowser(Context context, String url) {
        Intent it = new Intent("android.intent.action.VIEW");
        it.setData(Uri.parse(url));
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            WpToast.makeText(context, R.string.global_browser_no_found,
                    0).show();
        }
    }
}
