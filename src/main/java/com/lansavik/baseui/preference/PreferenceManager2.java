package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.lansavik.baseui.preference.adapter.PreferenceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fragment's preference screen: inflates it from XML, hands out ids, finds preferences
 * by key or id, gives the storage that preferences persist to (the root adapter's, the default
 * SharedPreferences unless it says otherwise) and closes the dialogs that preferences open.
 */
public class PreferenceManager2 {

    /** Keys of inflated preferences that carry both android:id and android:key. */
    private static final SparseArray<String> KEYS_BY_ID = new SparseArray<String>();

    private final Context context;

    private long nextId;

    private PreferenceScreen preferenceScreen;

    private PreferenceAdapter rootAdapter;

    private SharedPreferences.Editor editor;

    /** While true, persisted values collect in one editor that is applied at the end. */
    private boolean noCommit;

    private OnPreferenceTreeClickListener treeClickListener;

    private OnDialogAttachListener dialogAttachListener;

    private final List<DialogInterface> dialogs = new ArrayList<DialogInterface>();

    public PreferenceManager2(Context context, int firstId) {
        this.context = context;
        this.nextId = firstId;
    }

    /**
     * The key of the inflated preference with this id, or null.
     */
    public static String getKeyFromId(int id) {
        synchronized (KEYS_BY_ID) {
            return KEYS_BY_ID.get(id);
        }
    }

    static void registerKey(int id, String key) {
        synchronized (KEYS_BY_ID) {
            KEYS_BY_ID.put(id, key);
        }
    }

    long getNextId() {
        synchronized (this) {
            return nextId++;
        }
    }

    public PreferenceScreen inflateFromResource(Context context, int resId, PreferenceScreen rootPreferences) {
        // Default values written during inflation are applied once, at the end.
        setNoCommit(true);
        try {
            return new PreferenceHierarchy(context, this).inflate(resId, rootPreferences);
        } finally {
            setNoCommit(false);
        }
    }

    private void setNoCommit(boolean noCommit) {
        if (!noCommit && editor != null) {
            editor.apply();
        }
        this.noCommit = noCommit;
    }

    public SharedPreferences getSharedPreferences() {
        return rootAdapter != null ? rootAdapter.getSharedPreferences(context)
                : PreferenceManager.getDefaultSharedPreferences(context);
    }

    SharedPreferences.Editor getEditor() {
        if (noCommit) {
            if (editor == null) {
                editor = getSharedPreferences().edit();
            }
            return editor;
        }
        return getSharedPreferences().edit();
    }

    boolean shouldCommit() {
        return !noCommit;
    }

    public void setRootAdapter(PreferenceAdapter rootAdapter) {
        this.rootAdapter = rootAdapter;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    /**
     * @return whether the screen changed
     */
    public boolean setPreferenceScreen(PreferenceScreen screen) {
        if (screen != preferenceScreen) {
            preferenceScreen = screen;
            return true;
        }
        return false;
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    public Preference findPreferenceById(int resId) {
        return preferenceScreen == null ? null : preferenceScreen.findPreferenceById2(resId);
    }

    public OnPreferenceTreeClickListener getOnPreferenceTreeClickListener() {
        return treeClickListener;
    }

    public void setOnPreferenceTreeClickListener(OnPreferenceTreeClickListener listener) {
        this.treeClickListener = listener;
    }

    void setOnDialogAttachListener(OnDialogAttachListener listener) {
        this.dialogAttachListener = listener;
    }

    void addDialog(DialogInterface dialog) {
        dialogs.add(dialog);
    }

    void removeDialog(DialogInterface dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Closes every dialog still open; called when the owner goes away.
     */
    public void release() {
        for (DialogInterface dialog : new ArrayList<DialogInterface>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
        if (dialogAttachListener != null) {
            dialogAttachListener.onActivityDestroy();
            dialogAttachListener = null;
        }
    }

    public interface OnPreferenceTreeClickListener {
        boolean onPreferenceTreeClick(Preference preference);
    }

    /**
     * A preference whose dialog must close with its owner.
     */
    public interface OnDialogAttachListener {
        void onActivityDestroy();
    }
}
