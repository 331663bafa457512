/*
 * Starts a new keyword search from the text typed into the input field.
 */
package com.lx.launcher.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.common.download.HttpResponse;

class TopAppSearchClickListener
  implements View.OnClickListener
{
  final TopAppSearchAct activity;
  final EditText input;
  
  TopAppSearchClickListener(TopAppSearchAct activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }
  
  @Override
  public void onClick(View view)
  {
    String text = this.input.getText().toString();
    // Empty input does nothing. Otherwise the query becomes "?keywords=" followed by the text
    // encoded with HttpResponse.encode, and loadPage(true) is called.
    if (!TextUtils.isEmpty(text))
    {
      this.activity.queryString = "?keywords=" + HttpResponse.encode(text);
      this.activity.loadPage(true);
    }
  }
}
