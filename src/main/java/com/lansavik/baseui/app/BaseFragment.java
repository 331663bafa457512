/*
 * Base fragment that inflates getLayoutId once and keeps that root view across later view
 * recreations, detaching it from its old parent before handing it back. initData and onRestoreData
 * run only after a fresh inflation, so a reused view is not initialized twice. Hooks run in this
 * order: onViewReady, then initData, then initFromState, then onRestoreData, then
 * afterActivityCreated. View lookups go through the kept root view, while toasts and keyboard
 * handling go through the host activity.
 */
package com.lansavik.baseui.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lansavik.baseui.view.wp8.WpToast;

import java.util.LinkedList;

public abstract class BaseFragment extends Fragment {


    private boolean firstTime = true;
    private View rootView;
    /**
     * True only during the onCreateView call that inflated the view, and false whenever the cached
     * root is reused.
     */
    private boolean viewCreated = false;
    private LinkedList<Fragment> childFragments;

    protected abstract int getLayoutId();

    protected abstract void initData();

    public View getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;
        // A reused root must be removed from its previous parent first. Otherwise adding it to the
        // new container throws IllegalStateException because the view already has a parent.
        if (rootView != null) {
            viewCreated = false;
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);

            root = rootView;
        } else {
            int layoutId = getLayoutId();
            // A layout id of zero or less leaves rootView null, so the fragment returns no view.
            if (layoutId > 0)
                rootView = inflater.inflate(layoutId, container, false);

            viewCreated = true;
            root = rootView;
        }
        return root;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
        // Runs once per inflation, after onViewReady, which itself runs every time the view is
        // created.
        if (viewCreated)
            initData();
    }

    protected void onViewReady() {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (childFragments != null){
            childFragments.clear();
            childFragments = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFromState(savedInstanceState);
        // initFromState always runs, while saved data is restored only into a freshly inflated
        // view.
        if (viewCreated)
            onRestoreData(savedInstanceState);
        afterActivityCreated(savedInstanceState);
    }

    /**
     * Runs at the end of every onActivityCreated, after the state and data were restored.
     */
    public void afterActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    protected void initFromState(@Nullable Bundle savedInstanceState) {

    }

    public void onRestoreData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on show and hide transactions, so these hooks fire on visibility changes and not
        // on creation.
        if (hidden)
            onFragmentHidden();
        else
            onFragmentShown();
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    private boolean keyBlocked = false;
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes Enter while keyBlocked is false and lets every other key through.
            return keyCode == KeyEvent.KEYCODE_ENTER && !keyBlocked;

        }
    };

    public View findViewById(@IdRes int id) {
        // Returns null before the first onCreateView or when no layout was inflated.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    public void finishHost() {
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    public void showToast(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            WpToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(@StringRes int resId) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            WpToast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }


    private void hideSoftInputDirect(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    public void hideSoftInput(View view) {
        FragmentActivity activity = getActivity();
        // Goes through BaseActivity when the host is one. Both paths hide the keyboard with flag
        // 0.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideSoftInput(view);
        } else {
            hideSoftInputDirect(view);
        }
    }
}
