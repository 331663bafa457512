package com.lx.launcher.setting;

/**
 * Holds a reference to its WebViewAct and nothing else.
 */
class WebViewHolder
{
  final WebViewAct activity;
  
  WebViewHolder(WebViewAct paramWebViewAct)
  {
    this.activity = paramWebViewAct;
  }
}
