/*
 * Generic BaseWpActivity host that shows any fragment named by class in its launch intent. start
 * and createIntent put the name and optional arguments into the intent. isSupported reads them
 * back with an optional title, category, theme and title-area flag. setupViews builds the shared
 * layout and places the fragment under the tag "main", which onDestroy uses to remove it again.
 */
package com.lansavik.baseui.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.general.base.http.line.HttpResponse2;

/**
 * 基于定制选项菜单框架的Activity。
 * 任何基于选项菜单的Fragment都可以通过CommonActivity直接实例化来显示。
 */
public class CommonActivity extends BaseWpActivity {

    private String fragmentName;
    private String fragmentTitle;
    private String fragmentCategory;
    private Bundle fragmentArgs;

    public static void start(Context from, String fragmentName, Bundle args) {

        Intent it = createIntent(from, fragmentName, args);

        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(from instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(it);
    }

    public static Intent createIntent(Context from, String fragmentName, Bundle args) {

        Intent it = new Intent(from, CommonActivity.class);
        it.putExtra("fragmentName", fragmentName);
        if (args != null) {
            // The arguments are merged flat into the extras next to fragmentName rather than
            // nested as one bundle.
            it.putExtras(args);
        }
        return it;
    }

    @Override
    protected boolean isSupported() {
        Intent intent = getIntent();
        fragmentName = intent.getStringExtra("fragmentName");
        fragmentTitle = intent.getStringExtra("fragmentTitle");
        fragmentCategory = intent.getStringExtra("fragmentCategory");
        // All extras, fragmentName and the title keys included, become the fragment's arguments.
        fragmentArgs = intent.getExtras();

        if (intent.hasExtra("themeRes")) {
            // Applied only when the extra exists, so the -1 default never reaches setTheme.
            setTheme(intent.getIntExtra("themeRes", -1));
            Logger.getDefault().trace();
        }

        if (intent.getBooleanExtra("disableTitleArea", false)) {
            setWpLayoutEnabled(false);
        }

        // A missing name comes back as null from getStringExtra, and TextUtils.isEmpty treats null
        // and "" the same, giving false.
        return !TextUtils.isEmpty(fragmentName);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.base_layout_common);
        // The category, not the fragment title, becomes the activity title; the title goes into
        // the fragmenttitle view, which is removed from its parent when empty so it takes no
        // space.
        setTitle(fragmentCategory);

        TextView fragmentTitleView = (TextView) findView(R.id.fragmenttitle);
        if (!TextUtils.isEmpty(fragmentTitle)) {
            fragmentTitleView.setText(fragmentTitle);
        } else {
            ((ViewGroup) fragmentTitleView.getParent()).removeView(fragmentTitleView);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Fragment.instantiate creates the class by name through reflection, so fragmentName must
        // be a fully qualified Fragment class.
        Fragment f = Fragment.instantiate(this, fragmentName, fragmentArgs);
        trans.replace(R.id.container, f, "main");
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onLineResult(int itemId, int kind, HttpResponse2 result) {

    }

    @Override
    protected void onDestroy() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
        // state has been saved.
        Fragment f = fm.findFragmentByTag("main");
        if (f != null) {
            trans.remove(f);
        }
        trans.commitAllowingStateLoss();
        super.onDestroy();
    }

}
