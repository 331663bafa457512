/*
 * Simpler variant of the generic fragment host, built straight on FragmentActivity without the
 * custom menu framework. onCreate reads the launch extras and finishes at once if no fragment
 * class name is given; otherwise it inflates the shared layout and places the fragment under the
 * tag "main". It also owns an HttpLineTask whose requests are all cancelled on destroy unless
 * isCancelOnDestroy is overridden to return false. The LineCallback methods are empty hooks for
 * subclasses.
 */
package com.lansavik.baseui.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.general.base.http.line.HttpLineTask;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineCallback;

/**
 * 公用简易Activity实现，直接基于FragmentActivity显示指定的Fragment。
 */
public class CommonSimpleActivity extends FragmentActivity implements LineCallback {

    private String fragmentName;
    private String fragmentTitle;
    private String fragmentCategory;
    private Bundle fragmentArgs;
    private HttpLineTask requestManager;

    /**
     * Default returned by isCancelOnDestroy; nothing in this class changes it.
     */
    private boolean cancelOnDestroy = true;

    /**
     * 读取打开该Activity时的参数，返回这些参数是否包含要显示的Fragment名称。
     */
    protected boolean readIntentExtras() {
        Intent intent = getIntent();
        fragmentName = intent.getStringExtra("fragmentName");
        fragmentTitle = intent.getStringExtra("fragmentTitle");
        fragmentCategory = intent.getStringExtra("fragmentCategory");
        // All extras, fragmentName and the title keys included, are handed to the fragment as its
        // arguments.
        fragmentArgs = intent.getExtras();

        if (intent.hasExtra("themeRes")) {
            // Applied only when the extra exists, so the -1 default never reaches setTheme.
            setTheme(intent.getIntExtra("themeRes", -1));
            Logger.getDefault().trace();
        }

        // Null and empty names both give false, which makes onCreate finish the activity.
        return !TextUtils.isEmpty(fragmentName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the extras check, so cancelRequests has a manager even when the activity
        // finishes right away.
        requestManager = new HttpLineTask(this);

        if (!readIntentExtras()) {
            // Returning right after finish skips all view setup, so the layout lookups below never
            // run without a fragment name.
            finish();
            return;
        }

        setContentView(R.layout.base_layout_common);
        setTitle(fragmentCategory);

        // The title view is detached when there is no title, so the layout does not keep an empty
        // row.
        TextView fragmentTitleView = (TextView) findViewById(R.id.fragmenttitle);
        if (!TextUtils.isEmpty(fragmentTitle)) {
            fragmentTitleView.setText(fragmentTitle);
        } else {
            ((ViewGroup) fragmentTitleView.getParent()).removeView(fragmentTitleView);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        Fragment f = Fragment.instantiate(this, fragmentName, fragmentArgs);
        trans.replace(R.id.container, f, "main");
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved.
        trans.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        Fragment f = fm.findFragmentByTag("main");
        if (f != null) {
            trans.remove(f);
        }
        trans.commitAllowingStateLoss();
        super.onDestroy();
        // Cancellation runs after super.onDestroy and only when isCancelOnDestroy returns true;
        // cancelRequests also checks for a null manager.
        if (isCancelOnDestroy()) {
            cancelRequests();
        }
    }

    /**
     * 默认为true。可以override该方法，决定是否需要在退出的时候自动取消请求。
     * 如果该值为false，那么需要在合适的地方或者onDestroy里cancel request。
     *
     * @return 布尔值标识是否需要在退出的时候取消请求。
     */
    public boolean isCancelOnDestroy() {
        return cancelOnDestroy;
    }

    private void cancelRequests() {
        if (requestManager != null) {
            requestManager.cancelAll();
        }
    }

    @Override
    public void onLineStart(int itemId) {

    }

    @Override
    public void onLineFinish(int itemId) {

    }

    @Override
    public void onLineProgress(int itemId, int progress, int speed) {

    }

    @Override
    public void onLineCancel(int itemId) {

    }

    @Override
    public void onLineError(int itemId, int kind, HttpResponse2 result, Throwable e) {

    }

    @Override
    public void onLineSuccess(int itemId, int kind) {

    }

    @Override
    public void onLineResult(int itemId, int kind, HttpResponse2 result) {

    }
}
