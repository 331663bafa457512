/*
 * Screen with its own title text view that hosts one content fragment, tagged main, in
 * R.id.container. Subclasses supply the fragment through attachContent, which runs after
 * super.onCreate; Simple builds it once from createChildFragment. setTitle writes only to the
 * local title view, while setTitleInternal reaches the base title handling.
 */
package com.lansavik.baseui.app.wp8;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.lansavik.baseui.R;

public abstract class WpCategoryTitleActivity extends BaseWpActivity {

    private TextView titleView;

    @Override
    protected void setupViews() {
        setContentView(R.layout.base_layout_common);
        titleView = (TextView) findView(R.id.fragmenttitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachContent(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frag = fm.findFragmentByTag("main");
        if(frag != null)
            ft.remove(frag);
        // Allowing state loss avoids the exception a normal commit throws once instance state has
        // been saved.
        ft.commitAllowingStateLoss();
        super.onDestroy();
    }

    public void setTitleInternal(CharSequence title) {
        super.setTitle(title);
    }

    public void setTitleInternal(int title) {
        super.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is set in setupViews, so calling setTitle before then throws
        // NullPointerException.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int title) {
        titleView.setText(title);
    }

    protected abstract void attachContent(FragmentManager fm);

    public static abstract class Simple extends WpCategoryTitleActivity {

        protected Fragment childFragment;

        @Override
        protected void attachContent(FragmentManager fm) {
            if(childFragment == null) {
                childFragment = createChildFragment();
            }

            if(childFragment == null)
                throw new IllegalStateException("createChildFragment() must return a not null child fragment");

            FragmentTransaction ft = fm.beginTransaction();
            // The tag has to match the "main" lookup in onDestroy.
            ft.add(R.id.container, childFragment, "main");
            ft.commitAllowingStateLoss();
        }

        protected abstract Fragment createChildFragment();
    }
}
