/*
 * A fragment that shows a preference hierarchy in a RecyclerView and connects it to a
 * PreferenceAdapter supplied by the subclass. onCreate creates the PreferenceManager2.
 * addPreferencesFromResource inflates a screen into it, and onPreferenceScreenChanged marks it
 * pending and, once the view exists, posts a handler message that attaches the screen to the list.
 * onActivityCreated binds any pending screen, creates the binder, restores saved hierarchy state
 * and refreshes keyed summaries. onResume and onPause start and stop the binder and the select
 * listener, and clicks on preferences that name a fragment open that fragment in the prefs
 * container.
 */
package com.lansavik.baseui.preference;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lansavik.baseui.R;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.ServiceLocator;

/**
 * This is the main class that is used to implement a fragment that displays
 * a hierarchy of {@link Preference} objects in a list to the user.
 *
 * <p>The preference hierarchy is filled in with
 * {@link #addPreferencesFromResource(int)}.
 */
public abstract class PreferenceFragment extends BaseWpFragment implements
        PreferenceAdapter.PreferenceSelectListener, PreferenceManager2.OnPreferenceTreeClickListener {

    /**
     * Looked up lazily by ensureListView and cleared in onDestroyView, so it is rediscovered after
     * a view rebuild.
     */
    private RecyclerView listView;

    /**
     * True between onActivityCreated and onDestroyView; while false, screen changes are not
     * scheduled for binding.
     */
    private boolean viewCreated;

    private PreferenceManager2 preferenceManager;

    /**
     * Set once a new non-null screen is installed; onActivityCreated checks it to bind a screen
     * that arrived before the view existed.
     */
    private boolean screenPending;

    /**
     * Created in onActivityCreated; onResume, onPause and updatePreference use it, so they depend
     * on that call having run first.
     */
    private PreferenceAdapter.PreferenceBinder adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.preference_list_fragment;
    }

    @Override
    protected void initData() {

    }

    /**
     * Returns false for every key, so no key event is consumed by the list.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * Posted rather than run inline, so it executes after ensureListView returns and the list
     * reference is set.
     */
    private final Runnable focusRunnable = new Runnable() {
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    /**
     * Must follow super.onCreate, because ensureCreated throws while the manager is null; the
     * current screen is handed to the inflater.
     */
    public void addPreferencesFromResource(int resourceId) {
        ensureCreated();
        PreferenceScreen screen = preferenceManager.inflateFromResource(getActivity(), resourceId, getPreferenceScreen());
        onPreferenceScreenChanged(screen);
    }
    private void bindPreferenceScreen() {
        final PreferenceScreen preference = getPreferenceScreen();
        if(preference != null) {
            preference.attachToRecyclerView(getListView());
        }
    }

    /**
     * Finds the list once; it throws if the view is not created yet or if the list id is not a
     * RecyclerView.
     */
    private void ensureListView() {
        if (listView == null) {
            View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            View rawListView = root.findViewById(R.id.list);
            if (!(rawListView instanceof RecyclerView)) {
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' "
                                + "that is not a RecyclerView class");
            }
            listView = (RecyclerView)rawListView;
            listView.setOnKeyListener(keyListener);

            handler.post(focusRunnable);
        }
    }


    /**
     * Returns null before onCreate instead of throwing.
     */
    public Preference findPreference(CharSequence key) {
        if (preferenceManager == null) {
            return null;
        }
        return preferenceManager.findPreference(key);
    }

    /**
     * The lookup goes by preference id through findPreferenceById, not by position.
     */
    public Preference getPreferenceAt(int number) {
        if (preferenceManager == null) {
            return null;
        }
        return preferenceManager.findPreferenceById(number);
    }

    public RecyclerView getListView() {
        ensureListView();
        return listView;
    }

    /**
     * Has no null guard, so it must be called after onCreate.
     */
    public PreferenceScreen getPreferenceScreen() {
        return preferenceManager.getPreferenceScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Covers a screen set before the view existed, when onPreferenceScreenChanged could not
        // schedule a bind.
        if (screenPending) {
            bindPreferenceScreen();
        }

        adapter = new PreferenceAdapter.PreferenceBinder(getActivity(), getPreferenceAdapter());
        viewCreated = true;
        if (savedInstanceState != null) {
            Bundle container = savedInstanceState.getBundle(PREFERENCES_TAG);
            if (container != null) {
                final PreferenceScreen preferenceScreen = getPreferenceScreen();
                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(container);
                }
            }
        }
        // Runs after the hierarchy is restored, so summaries reflect the restored values.
        refreshPreferences();
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach windows behind it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager2(getActivity(), 100);
        preferenceManager.setOnPreferenceTreeClickListener(this);
        PreferenceAdapter adapter = getPreferenceAdapter();
        // A null adapter at this point leaves the manager without a root adapter; onResume will
        // still call the adapter.
        if (adapter != null) {
            preferenceManager.setRootAdapter(adapter.getRootAdapter());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ServiceLocator.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager created in onCreate; it is not recreated for this instance.
        preferenceManager.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The select listener is registered only while resumed and removed in onPause before the
        // superclass call.
        getPreferenceAdapter().setSelectListener(this);
        adapter.start();
    }

    @Override
    public void onPause() {
        adapter.stop();
        getPreferenceAdapter().removeSelectListener(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        listView = null;
        viewCreated = false;

        // Pending focus and bind messages are dropped, so nothing touches the list after it is
        // gone.
        handler.removeCallbacks(focusRunnable);
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only preferences naming a fragment are handled; all others return false, leaving the
        // click to the caller.
        return preference.getFragment() != null && handlePreferenceClick(preference);
    }

    public abstract PreferenceAdapter getPreferenceAdapter();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Bundle container = new Bundle();
            preferenceScreen.saveHierarchyState(container);
            // Stored under PREFERENCES_TAG, the key onActivityCreated reads back.
            outState.putBundle(PREFERENCES_TAG, container);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tree-click listener is set on start and cleared on stop, so clicks are not routed
        // here while the fragment is stopped.
        preferenceManager.setOnPreferenceTreeClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        preferenceManager.setOnPreferenceTreeClickListener(null);
    }

    final static String PREFERENCES_TAG = "android:preferences";

    final static String SUB_PREFERENCES_TAG = ":android:prefs";

    private static final int MSG_BIND_PREFERENCES = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * bindings run on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND_PREFERENCES:
                    bindPreferenceScreen();
                    break;
            }
        }
    };

    boolean handlePreferenceClick(Preference pref) {
        // Passes both the title resource id and the title text; startFragment prefers the resource
        // id for the breadcrumb.
        startFragment(pref.getFragment(), pref.getExtras(), pref.getTitleResId(), pref.getTitle(), null, 0);
        return true;
    }

    protected void refreshList() {
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Replaces the prefs container and pushes the change onto the back stack under
     * SUB_PREFERENCES_TAG. A nonzero titleRes wins over the text title for the breadcrumb.
     * commitAllowingStateLoss lets this run after state is saved, at the cost of losing the change
     * on restore.
     */
    public void startFragment(String clz, Bundle args, int titleRes, CharSequence shortTitleRes, Fragment resultTo, int resultCode) {
        Fragment f = Fragment.instantiate(getWpActivity(), clz, args);
        if (resultTo != null) {
            f.setTargetFragment(resultTo, resultCode);
        }
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.prefs, f);
        if (titleRes != 0) {
            transaction.setBreadCrumbTitle(titleRes);
        } else if (shortTitleRes != null) {
            transaction.setBreadCrumbTitle(shortTitleRes);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(SUB_PREFERENCES_TAG);
        transaction.commitAllowingStateLoss();
    }

    private void scheduleBind() {
        // Several screen changes before the handler runs collapse into one bind.
        if(!handler.hasMessages(MSG_BIND_PREFERENCES)) {
            Message message = handler.obtainMessage(MSG_BIND_PREFERENCES);
            message.sendToTarget();
        }
    }

    private void ensureCreated() {
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
    }

    public void onPreferenceScreenChanged(PreferenceScreen screen) {
        // Nothing is scheduled when the manager reports no change or the screen is null.
        boolean changed = preferenceManager.setPreferenceScreen(screen);
        if (changed && screen != null) {
            screenPending = true;
            if(viewCreated) {
                scheduleBind();
            }
        }
    }

    public void setPreferenceClickListener(Preference.ClickListener listener) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if(preferenceScreen == null) {
            Logger.instance().error("preferenceScreen not init!");
            return;
        }

        Preference preference;
        // Loops from 0 up to the value of initDefault() over direct children of the screen only;
        // entries inside categories are not reached. Preferences with a key or a nonzero resource
        // id get the listener.
        for(int i = 0; i < preferenceScreen.initDefault(); i++) {
            preference = preferenceScreen.getPreference(i);
            if(preference.hasKey() || preference.getResourceId() != 0) {
                preference.setOnClickListener(listener);
            }
        }
    }

    public void refreshPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        refreshGroup(preferenceScreen);
    }

    /**
     * Recurses only into PreferenceCategory children; any other child with a key has its summary
     * updated.
     */
    private void refreshGroup(PreferenceGroup preferenceGroup) {
        if(preferenceGroup == null) {
            Logger.instance().error("preferenceScreen not init!");
            return;
        }
        PreferenceGroup group;
        Preference preference;
        for(int i = 0; i < preferenceGroup.initDefault(); i++) {
            preference = preferenceGroup.getPreference(i);
            if(preference instanceof PreferenceCategory) {
                group = (PreferenceGroup)preference;
                refreshGroup(group);
            } else {
                if(preference.hasKey()) {
                    updatePreferenceSummary(preference.getKey());
                    if(Logger.isEnabled()) {
                        Logger.instance().debug(preference.getKey());
                    }
                }
            }
        }
    }

    public void setPreferenceChangeListener(Preference.ChangeListener listener) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if(preferenceScreen == null) {
            Logger.instance().error("preferenceScreen not init!");
            return;
        }

        Preference preference;
        // Like the click setter, only direct children of the screen that have a key are reached.
        for(int i = 0; i < preferenceScreen.initDefault(); i++) {
            preference = preferenceScreen.getPreference(i);
            if(preference.hasKey()) {
                preference.setOnChangeListener(listener);
            }
        }
    }

    /**
     * The key must resolve to a preference, since its createPropertyAdapter is called before
     * updatePreference makes its own null check.
     */
    protected void updatePreferenceSummary(String key) {
        updatePreference(key, findPreference(key).createPropertyAdapter());
    }

    /**
     * Hands the screen, the preference and the callback to the binder; an unknown key is skipped
     * silently.
     */
    protected void updatePreference(String key, PreferenceAdapter.PreferenceBinder.Binding.BindCallback callback) {
        Preference preference = findPreference(key);
        PreferenceScreen screen = getPreferenceScreen();
        if (preference != null) {
            adapter.bind(screen, preference, callback);
        }
    }

}
