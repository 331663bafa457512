package com.lx.launcher.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stops the WebView from loading URLs with the listed prefixes.
 */
class WebViewUrlClient
  extends WebViewClient
{
  final WebViewAct activity;
  
  WebViewUrlClient(WebViewAct paramWebViewAct)
  {
    this.activity = paramWebViewAct;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Returning true stops the WebView from loading the URL; any other URL loads normally.
    return (paramString.startsWith("http://www.store.example/s/page/mobiclient")) || (paramString.startsWith("http://d.store.example/l/")) || (paramString.startsWith("http://store.example/s/d/"));
  }
}
