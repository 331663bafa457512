/*
 * Shows the guide screen before a password is created and carries LockManager's pending lock
 * handlers across it. createChildFragment takes the handlers and copies them into the fragment.
 * Pressing next hands the copies back to LockManager, empties the activity's list, starts action 0
 * and closes the host. onDestroy cancels any handler still in the activity's list, so handlers
 * survive only when next was pressed first.
 */
package com.lansavik.module.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.modules.lock.callback.LockHandler;

import java.util.ArrayList;

public class LockGuideActivity extends WpCategoryTitleActivity.Simple {

    private LockGuideFragment guideFragment;

    private ArrayList<LockHandler> lockHandlers;

    /**
     * Lock object that guards lockHandlers across creation, clearing and onDestroy.
     */
    private Integer monitor = new Integer(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInternal(R.string.password_protected_setting);
        setTitle(R.string.lock_create_password);
    }

    @Override
    protected Fragment createChildFragment() {
        LockManager.getInstance().registerActivity(this);
        synchronized (monitor) {
            lockHandlers = LockManager.getInstance().getLockHandlers();
            guideFragment = new LockGuideFragment();
            guideFragment.addLocks(lockHandlers);
        }

        return guideFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers still held here mean the guide was left without pressing next, so each one is
        // cancelled.
        synchronized (monitor) {
            if(lockHandlers != null) {
                for (int i = 0; i < lockHandlers.size(); i++) {
                    lockHandlers.get(i).onCancel();
                }
            }
        }
        LockManager.getInstance().unregisterActivity(this);
    }

    /**
     * Called from the fragment after the handlers have been passed on, so onDestroy has none left
     * to cancel.
     */
    public void clearLockList() {
        synchronized (monitor) {
            if(lockHandlers != null) {
                lockHandlers.clear();
            }
        }
    }

    public static class LockGuideFragment extends BaseWpFragment {

        private ArrayList<LockHandler> lockList = new ArrayList<LockHandler>();

        /**
         * Copies the entries into the fragment's own list, so clearing the activity's list later
         * leaves this copy intact.
         */
        public void addLocks(ArrayList<LockHandler> lockHandlers) {
            for (int i = 0; i < lockHandlers.size(); i++) {
                lockList.add(lockHandlers.get(i));
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_lock_guide;
        }

        @Override
        protected void initData() {
            findViewById(R.id.lock_btn_next_step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockList != null) {
                        LockManager.getInstance().addLockHandlers(lockList);
                    }
                    FragmentActivity hostActivity = getActivity();

                    if(hostActivity instanceof LockGuideActivity) {
                        ((LockGuideActivity) hostActivity).clearLockList();
                    }
                    LockManager.getInstance().startAction(getActivity(), 0);
                    finishHost();
                }
            });
        }

    }
}
