package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lansavik.baseui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups child preferences, keeping them sorted by Preference's natural ordering, and passes
 * attach, enable and saved state down to each child.
 */
public abstract class PreferenceGroup extends Preference
        implements PreferenceHierarchy.PreferenceParent {

    private List<Preference> preferences;

    /**
     * When true, children added without an explicit order are numbered in the order they are
     * added.
     */
    private boolean orderingFromXml = true;

    private boolean attached = false;

    /**
     * Next order handed to an unordered child; it only grows, so the first three unordered
     * children get 0, 1 and 2.
     */
    private int nextOrder = 0;

    /**
     * Adds an inflated child to this group.
     */
    @Override
    public void addPreferenceFromObject(Object preference) {
        addPreference((Preference) preference);
    }

    public PreferenceGroup(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);

        Context ownerContext  = getContext();

        preferences = new ArrayList<Preference>();

        TypedArray a = ownerContext.obtainStyledAttributes(attrs,
                R.styleable.PreferenceGroup, defStyle, 0);
        orderingFromXml = a.getBoolean(R.styleable.PreferenceGroup_android_orderingFromXml,
                orderingFromXml);
        a.recycle();
    }

    public PreferenceGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds a Preference with ordering.
     */
    public void addPreference(Preference preference) {
        addPreferenceInternal(preference);
    }

    public boolean addPreferenceInternal(Preference preference) {
        // Adding a preference already in the group changes nothing, fires no hierarchy
        // notification and still reports success.
        if (preferences.contains(preference)) {
            // Exists
            return true;
        }

        // Only a child whose order is still Integer.MAX_VALUE is touched; an explicit order is
        // kept as it is.
        if (preference.getOrder() == Integer.MAX_VALUE) {
            if (orderingFromXml) {
                preference.setOrder(nextOrder++);
            }

            // Nested groups take over this group's ordering mode
            if (preference instanceof PreferenceGroup) {
                ((PreferenceGroup)preference).setOrderingAsAdded(orderingFromXml);
            }
        }

        // The binary search is only correct while the list stays sorted.
        int insertionIndex = Collections.binarySearch(preferences, preference);

        // Convert the search result to the insertion point
        if (insertionIndex < 0) {
            // binarySearch returns -(insertion point) - 1 for a missing element, so a result of -3
            // becomes index 2.
            insertionIndex = insertionIndex * -1 - 1;
        }

        // Runs before the list changes, so a rejected child is never inserted.
        if (!registerDependent(preference)) {
            return false;
        }

        synchronized(this) {
            preferences.add(insertionIndex, preference);
        }

        preference.setPreferenceManager(getPreferenceManager());

        // A child added after this group was attached is attached at once, because it missed the
        // dispatch in onAttached.
        if (attached) {
            preference.onAttached();
        }

        notifyHierarchyChanged();

        return true;
    }

    @Override
    protected void restoreHierarchyState(Bundle container) {
        super.restoreHierarchyState(container);
        // initDefault() returns the number of children.
        final int N = initDefault();
        for (int i=0; i<N; i++) {
            getPreference(i).restoreHierarchyState(container);
        }
    }

    @Override
    protected void saveHierarchyState(Bundle container) {
        super.saveHierarchyState(container);
        final int N = initDefault();
        for (int i=0; i<N; i++) {
            getPreference(i).saveHierarchyState(container);
        }
    }

    /**
     * Finds a {@link Preference} based on its key.
     *
     * @param key The key of the preference to retrieve.
     * @return The {@link Preference} with the key, or null.
     */
    public Preference findPreference(CharSequence key) {
        // TextUtils.equals treats two nulls as equal, so a null key matches this group when its
        // own key is null; children with a null key never match.
        if (TextUtils.equals(getKey(), key)) {
            return this;
        }

        final int preferenceCount = initDefault();
        // Depth-first in list order; the first match wins, even if a later child shares the key.
        for (int i = 0; i < preferenceCount; i++) {
            final Preference preference = getPreference(i);
            final String curKey = preference.getKey();

            if (curKey != null && curKey.equals(key)) {
                return preference;
            }

            if (preference instanceof PreferenceGroup) {
                final Preference returnedPreference =
                        ((PreferenceGroup) preference).findPreference(key);
                if (returnedPreference != null) {
                    return returnedPreference;
                }
            }
        }

        return null;
    }

    public Preference getPreference(int index) {
        return preferences.get(index);
    }

    public Preference findPreferenceById2(int resId) {
        if (getResourceId() == resId) {
            return this;
        }

        final int preferenceCount = initDefault();
        for (int i=0; i<preferenceCount; i++) {
            final Preference preference = getPreference(i);

            final int prefId = preference.getResourceId();
            // Only positive ids match for children, while this group's own id is compared as is.
            if (prefId > 0 && prefId == resId) {
                return preference;
            }

            if (preference instanceof PreferenceGroup) {
                final Preference returnedPreference =
                        ((PreferenceGroup) preference).findPreferenceById2(resId);
                if (returnedPreference != null) {
                    return returnedPreference;
                }
            }
        }

        return null;
    }

    /**
     * Returns the number of preference objects this PreferenceGroup contains.
     *
     * @return The number of preference objects in this PreferenceGroup.
     */
    public int initDefault() {
        return preferences.size();
    }

    protected boolean registerDependency() {
        return true;
    }

    /**
     * Sets whether to order the {@link Preference} objects in this group as they
     * are added. See {@link #addPreference(Preference)}.
     *
     * @param orderingAsAdded Whether to order according to the order added.
     */
    public void setOrderingAsAdded(boolean orderingAsAdded) {
        orderingFromXml = orderingAsAdded;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttached() {
        super.onAttached();

        // Mark as attached so if a preference is later added to this group, we
        // can tell it we are already attached
        attached = true;

        // Dispatch to all contained preferences
        final int preferenceCount = initDefault();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).onAttached();
        }
    }

    /**
     * Disables the given child when this group is disabled; always allows adding it.
     */
    protected boolean registerDependent(Preference preference) {
        // A child added to a disabled group starts out disabled.
        if (!super.isEnabled()) {
            preference.setEnabled(false);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetached() {
        // Unlike onAttached, this does not dispatch to the children.
        super.onDetached();

        attached = false;
    }

    /**
     * Removes the specified Preference from this PreferenceGroup.
     * @param preference The Preference to remove.
     * @return true if the Preference was removed, false if it was not in this group.
     */
    public boolean removePreference(Preference preference) {
        // The hierarchy is notified even when nothing was removed.
        final boolean returnValue = removePreferenceInternal(preference);
        notifyHierarchyChanged();
        return returnValue;
    }

    private boolean removePreferenceInternal(Preference preference) {
        synchronized(this) {
            // onDetached runs before the membership check, so it is called even for a preference
            // not in this group.
            preference.onDetached();
            return preferences.remove(preference);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Every child is set to the same state, replacing whatever each child had.
        super.setEnabled(enabled);

        final int PreferenceCount = initDefault();
        for (int i = 0; i < PreferenceCount; i++) {
            getPreference(i).setEnabled(enabled);
        }
    }

    /* Sorts the contained preferences */
    void unregisterDependencies() {
        synchronized (this) {
            // Restores the sorted order that addPreferenceInternal's binary search relies on.
            Collections.sort(preferences);
        }
    }

}
