package com.lx.launcher.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.common.download.HttpResponse;

/**
 * Starts a new search from the text in the input field.
 */
class TopAppSearchClickListener
  implements View.OnClickListener
{
  final TopAppSearchAct activity;
  final EditText input;
  
  TopAppSearchClickListener(TopAppSearchAct paramTopAppSearchAct, EditText paramEditText)
  {
    this.activity = paramTopAppSearchAct;
    this.input = paramEditText;
  }
  
  @Override
  public void onClick(View paramView)
  {
    String str = this.input.getText().toString();
    // Empty input is ignored and the previous query stays in place.
    if (!TextUtils.isEmpty(str))
    {
      // Replaces the whole query string, so only the latest keywords are sent.
      this.activity.queryString = "?keywords=" + HttpResponse.encode(str);
      this.activity.loadPage(true);
    }
  }
}
