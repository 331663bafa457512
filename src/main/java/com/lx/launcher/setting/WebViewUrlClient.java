/*
 * Keeps the WebView from loading URLs that begin with any of three fixed store prefixes, by
 * returning true for them. All other URLs load normally inside the WebView.
 */
package com.lx.launcher.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient
  extends WebViewClient
{
  final WebViewAct activity;
  
  WebViewUrlClient(WebViewAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    return (url.startsWith("http://www.store.example/s/page/mobiclient")) || (url.startsWith("http://d.store.example/l/")) || (url.startsWith("http://store.example/s/d/"));
  }
}
