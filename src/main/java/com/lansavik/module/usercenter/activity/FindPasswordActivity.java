/*
 * Shows a fixed password-recovery web page in place of any URL from the launching intent, and
 * closes itself on the first back press or when page script calls either method marked
 * @JavascriptInterface.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.app.WebActivity;

/**
 * 找回密码的界面实现
 */
public class FindPasswordActivity extends WebActivity {

    @Override
    protected String getUrlExtra(Intent intent) {
        return "https://passport.example/wp8/GetPwd_Phone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes; held-key repeats skip finish, though every event
        // still reaches the superclass handler.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // js interface
    @JavascriptInterface
    public void close() {
        this.finish();
    }

    @JavascriptInterface
    public void login() {
        this.finish();
    }
}
