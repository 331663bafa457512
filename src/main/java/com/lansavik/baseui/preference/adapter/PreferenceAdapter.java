package com.lansavik.baseui.preference.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Source of the values shown by a preference screen. Values are loaded once through loadValues,
 * kept under the preferences' keys and stored in the adapter's SharedPreferences (the default
 * ones unless a subclass says otherwise). Listeners hear of every value that changes.
 */
public abstract class PreferenceAdapter {

    private final Map<String, Object> values = new HashMap<String, Object>();

    private boolean loaded;

    private final List<PreferenceSelectListener> listeners = new ArrayList<PreferenceSelectListener>();

    /**
     * Fills the map with the current values, keyed by preference key.
     */
    protected abstract void loadValues(Map<String, Object> map);

    /**
     * The adapter whose storage the preference manager uses; an adapter is its own root.
     */
    public PreferenceAdapter getRootAdapter() {
        return this;
    }

    /**
     * Where persisted preference values live.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            loadValues(values);
        }
    }

    public Map<String, Object> getValues() {
        ensureLoaded();
        return values;
    }

    /**
     * The loaded value of the key; null when it has none.
     */
    public Object getValue(String key) {
        ensureLoaded();
        return values.get(key);
    }

    public void putValue(Context context, String key, Object value) {
        if (store(context, key, value)) {
            notifyValueChanged(key, value);
        }
    }

    /**
     * Stores the value and reports it to the given listener only (none when null), not to the
     * registered listeners.
     */
    public void putValueWithCallback(Context context, String key, Object value, PreferenceSelectListener callback) {
        if (store(context, key, value) && callback != null) {
            callback.onPreferenceChanged(this, key, value);
        }
    }

    private boolean store(Context context, String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        ensureLoaded();
        boolean changed = !equal(values.get(key), value);
        values.put(key, value);
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
        return changed;
    }

    /**
     * A value written to the store by a preference; listeners hear of it when it differs.
     */
    void onStoredValueChanged(String key, Object value) {
        ensureLoaded();
        Object kept = values.get(key);
        if (!equal(kept, value) && !(storedAsText(kept) && value instanceof String && kept.toString().equals(value))) {
            values.put(key, value);
            notifyValueChanged(key, value);
        }
    }

    private static boolean storedAsText(Object value) {
        return value != null && !(value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Float || value instanceof String);
    }

    private void notifyValueChanged(String key, Object value) {
        for (PreferenceSelectListener listener : new ArrayList<PreferenceSelectListener>(listeners)) {
            listener.onPreferenceChanged(this, key, value);
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public void setSelectListener(PreferenceSelectListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSelectListener(PreferenceSelectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hears of changed values.
     */
    public interface PreferenceSelectListener {
        void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value);
    }

    /**
     * Keeps bound preferences and the adapter's values in step while started: a value written by
     * a preference reaches the adapter, and a value put into the adapter reaches the preference.
     */
    public static class PreferenceBinder implements SharedPreferences.OnSharedPreferenceChangeListener {

        private final Context context;
        private final PreferenceAdapter adapter;
        private final Map<String, Binding> bindings = new HashMap<String, Binding>();
        private SharedPreferences preferences;

        public PreferenceBinder(Context context, PreferenceAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        public void start() {
            if (adapter != null && preferences == null) {
                preferences = adapter.getSharedPreferences(context);
                preferences.registerOnSharedPreferenceChangeListener(this);
            }
        }

        public void stop() {
            if (preferences != null) {
                preferences.unregisterOnSharedPreferenceChangeListener(this);
                preferences = null;
            }
        }

        /**
         * Shows the adapter's value for the preference's key and keeps it shown on later changes.
         */
        public void bind(PreferenceScreen screen, Preference preference, Binding.BindCallback callback) {
            String key = preference.getKey();
            if (adapter == null || TextUtils.isEmpty(key)) {
                return;
            }
            bindings.put(key, new Binding(screen, callback));
            apply(preference, callback, adapter.getValue(key));
        }

        private void apply(Preference preference, Binding.BindCallback callback, Object value) {
            if (value == null) {
                return;
            }
            Object converted = callback.convertValue(value);
            callback.setValue(preference, converted);
            callback.onPreferenceChanged(preference, converted);
            preference.notifyChanged();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key == null) {
                return;
            }
            Object value = sharedPreferences.getAll().get(key);
            adapter.onStoredValueChanged(key, value);
            Binding binding = bindings.get(key);
            if (binding != null && binding.screen != null) {
                Preference preference = binding.screen.findPreference(key);
                if (preference != null) {
                    apply(preference, binding.callback, value);
                }
            }
        }

        public static class Binding {
            final PreferenceScreen screen;
            final BindCallback callback;

            Binding(PreferenceScreen screen, BindCallback callback) {
                this.screen = screen;
                this.callback = callback;
            }

            /**
             * Moves a value between the adapter and one kind of preference.
             */
            public interface BindCallback {
                /** Called after the value was shown on the preference. */
                void onPreferenceChanged(Preference preference, Object value);

                void setValue(Preference preference, Object value);

                /** Turns the stored value into the type the preference holds. */
                Object convertValue(Object value);
            }
        }
    }
}
