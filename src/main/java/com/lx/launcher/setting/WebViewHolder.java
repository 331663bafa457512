/*
 * Holds a reference to a WebViewAct and has no other state or behavior.
 */
package com.lx.launcher.setting;

class WebViewHolder
{
  final WebViewAct activity;
  
  WebViewHolder(WebViewAct activity)
  {
    this.activity = activity;
  }
}
