/*
 * Base model of one settings row shown through a PreferenceAdapter. It reads key, title, summary,
 * order, layout, dependency and default value from XML attributes and binds them into a row view
 * in onBindViewHolder. Once attached to a PreferenceManager2 it receives an id and loads its
 * initial value, and the persist methods write values to the manager's SharedPreferences under its
 * key. A preference can depend on another by key or resource id: the target keeps a list of
 * dependents and pushes its disable decision to them, and this cascades further down. Content
 * changes reach the Observer through onChanged and order or visibility changes through
 * onInvalidated, while saving and restoring check that subclasses call the base methods.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.util.TextComparator;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.SpanUtils;
import com.lansavik.baseui.view.wp8.ClickableSpanLink;
import com.lansavik.baseui.view.wp8.WpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference类
 */
public class Preference implements Comparable<Preference> {

    /**
     * Used to resolve strings and drawables and to start the click intent.
     */
    private Context context;

    /**
     * Marks an unset order. Such preferences compare by title and sort after any preference with a
     * smaller explicit order.
     */
    private static final int DEFAULT_ORDER = Integer.MAX_VALUE;
    /** 键值,一般是应用保存Preference值得键 **/
    private String key;


    /** android:id值 **/
    private int resourceId;
    /**
     * Number handed out by the manager's getNextId on each attach; unrelated to resourceId.
     */
    private long id;


    /** android:title **/
    private CharSequence title;

    /** android:subtitle **/
    private CharSequence subtitle;

    /** 标题资源ID **/
    private int titleResId;

    /** icon资源ID,优先级低于icon对象 **/
    private int iconResId;

    /** icon对象,优先级较高 **/
    private Drawable icon;

    /** android:summary **/
    private CharSequence summary;

    /** disable描述 **/
    private CharSequence disableDescription;

    /** 排序 **/
    private int order = DEFAULT_ORDER;




    /**
     * Read from android:fragment and only returned by getFragment.
     */
    private String fragment;

    /**
     * Set by the base onSaveInstanceState and onRestoreInstanceState and cleared just before they
     * are called, so a subclass override that skips super is detected.
     */
    private boolean stateSaved;

    private int widgetLayoutResId;

    /**
     * Row layout used unless android:layout overrides it.
     */
    private int layoutResId = R.layout.preference_wp8;


    private Intent intent;

    /**
     * Null until attached. While it is null, persistence is off, persisted reads return their
     * defaults, and lookups by key or id return null.
     */
    private PreferenceManager2 manager;

    /** 是否可以被点击 **/
    private boolean enabled = true;
    /** 是否可以被选择 **/
    private boolean selectable = true;
    /** 是否将设置值持久化 **/
    private boolean persistent = true;

    /** android:shouldDisableView 是否需要禁不禁用子元素 **/
    private boolean shouldDisableView = true;

    /**
     * Key of the preference this one depends on, from android:dependency or the custom dependency
     * attribute.
     */
    private String dependency;
    /**
     * Non-zero only when the custom dependency attribute was a resource reference.
     */
    private int dependencyResId;


    /**
     * False while the preference this one depends on disables its dependents; isEnabled combines
     * it with enabled.
     */
    private boolean dependencyMet = true;

    /** 外部使用的preference **/
    private boolean external = false;

    /** 默认值 **/
    private Object defaultValue;


    /**
     * Receives change and invalidation notifications; while null, they are dropped.
     */
    private Observer observer;


    /**
     * Read from android:visible, default true; setVisible reports a change as a hierarchy change.
     */
    private boolean visible;

    /**
     * Dependents registered through registerDependent; created on the first registration.
     */
    private List<Preference> children;

    /**
     * Created on first access in getExtras and kept afterwards.
     */
    private Bundle extras;

    private ChangeListener changeListener;
    private ClickListener clickListener;

    /**
     * Delegates to comparePreference, so sorting follows order and then title.
     */
    @Override
    public int compareTo(@NonNull Preference another) {
        return comparePreference(another);
    }



    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        // Values come from the XML attributes first, then the theme style named by defStyleAttr,
        // then the WP8_Preference style.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, R.style.WP8_Preference);



        this.key = array.getString(R.styleable.Preference_android_key);
        // The key is read first, so an explicit android:key wins; only a keyless preference gets a
        // key derived from its id.
        this.setId(array.getResourceId(R.styleable.Preference_android_id, 0));
        this.iconResId = array.getResourceId(R.styleable.Preference_android_icon, 0);


        // The same attribute feeds both titleResId and title; for a literal string getResourceId
        // gives 0.
        this.titleResId = array.getResourceId(R.styleable.Preference_android_title, 0);

        this.title = array.getString(R.styleable.Preference_android_title);



        this.subtitle = array.getString(R.styleable.Preference_android_subtitle);



        this.summary = array.getString(R.styleable.Preference_android_summary);

        this.disableDescription = array.getString(R.styleable.Preference_disableDescription);


        // Keeps DEFAULT_ORDER when android:order is absent.
        this.order = array.getInt(R.styleable.Preference_android_order, order);



        this.fragment = array.getString(R.styleable.Preference_android_fragment);


        this.layoutResId = array.getResourceId(R.styleable.Preference_android_layout, layoutResId);



        this.widgetLayoutResId = array.getResourceId(R.styleable.Preference_android_widgetLayout, widgetLayoutResId);


        this.enabled = array.getBoolean(R.styleable.Preference_android_enabled, true);


        this.selectable = array.getBoolean(R.styleable.Preference_android_selectable, true);


        this.persistent = array.getBoolean(R.styleable.Preference_android_persistent, persistent);


        this.dependency = array.getString(R.styleable.Preference_android_dependency);


        this.visible = array.getBoolean(R.styleable.Preference_android_visible, true);

        // The custom dependency attribute overrides android:dependency. A string becomes the key,
        // while a reference sets dependencyResId and also derives the key from it.
        if (array.hasValue(R.styleable.Preference_dependency)) {
            TypedValue value = new TypedValue();
            array.getValue(R.styleable.Preference_dependency, value);
            if (value.type == TypedValue.TYPE_STRING) {
                dependency = value.string.toString();
            } else {
                dependencyResId = value.resourceId;
                dependency = PreferenceManager2.getKeyFromId(dependencyResId);
            }
        }

        // Subclasses decide the type of the default; the base returns null, so a plain preference
        // has no default value.
        this.defaultValue = onGetDefaultValue(array, R.styleable.Preference_android_defaultValue);

        this.shouldDisableView = array.getBoolean(R.styleable.Preference_android_shouldDisableView, shouldDisableView);


        // Recycled after the last read; the array must not be used afterwards.
        array.recycle();

        // A class whose name lies outside PackageNames.PREFIX is flagged as external.
        if (!this.getClass().getName().startsWith(PackageNames.PREFIX)) {
            external = true;
        }
    }

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }


    /**
     * 如果改变了，会调用该方法
     */
    protected boolean callChangeListener(Object newValue) {
        // With no listener the change is accepted; otherwise the listener's answer decides, and
        // false keeps the old value.
        return changeListener == null || changeListener.onPreferenceChange(this, newValue);
    }


    /**
     * 两者都未设置order时比较title的顺序
     */
    public int comparePreference(@NonNull Preference another) {
        // An unset order compares by title, and a null title sorts after any title. Orders are
        // compared by value; for example, order 3 against 5 gives -1.
        if (order == DEFAULT_ORDER && another.order == DEFAULT_ORDER) {
            // For example, a null title against "Audio" gives 1, and "Audio" against a null title
            // gives -1.
            return title == null ? (another.title == null ? 0 : 1) : another.title == null ? -1 : TextComparator.compare(title, another.title);
        }
        return order < another.order ? -1 : (order == another.order ? 0 : 1);
    }



    /**
     * Restores the state saved under this preference's key; keyless preferences restore nothing,
     * and a subclass that skips the base restore throws IllegalStateException.
     */
    void restoreHierarchyState(Bundle container) {
        if (!hasKey()) {
            return;
        }

        // An absent entry leaves the preference untouched and skips the check.
        Parcelable state = container.getParcelable(key);
        if (state != null) {
            stateSaved = false;
            onRestoreInstanceState(state);
            if (!stateSaved) {
                throw new IllegalStateException("Derived class did not call super.onRestoreInstanceState()");
            }
        }
    }

    /**
     * Saves this preference's state into the container under its key; keyless preferences save
     * nothing.
     */
    void saveHierarchyState(Bundle container) {
        if (!hasKey()) {
            return;
        }

        // Same guard as restore: the base onSaveInstanceState must run during this very call.
        stateSaved = false;
        Parcelable state = onSaveInstanceState();
        if (!stateSaved) {
            throw new IllegalStateException("Derived class did not call super.onSaveInstanceState()");
        }

        // A null state is not stored, so a later restore for this key finds nothing.
        if (state != null) {
            container.putParcelable(key, state);
        }
    }


    /**
     * A stored value takes priority over the default. With no stored value and a null default,
     * onSetInitialValue is not called at all.
     */
    private void initDefault() {
        // shouldPersist ensures a manager and key exist before the shared preferences are queried.
        if (shouldPersist() && getSharedPreferences().contains(key)) {
            onSetInitialValue(true, null);
        } else if (defaultValue != null) {
            onSetInitialValue(false, defaultValue);
        }
    }


    /**
     * Ids of zero or below, or a missing manager, return null without a lookup.
     */
    protected Preference findPreferenceById(int resId) {
        if (resId <= 0 || manager == null) {
            return null;
        }
        return manager.findPreferenceById(resId);
    }

    protected Preference findPreference(String key) {
        if (TextUtils.isEmpty(key) || manager == null) {
            return null;
        }

        return manager.findPreference(key);
    }



    public Context getContext() {
        return context;
    }

    /** 得到Extras **/
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }




    /**
     * Joins title and summary, each followed by a space, then drops the last space. For example,
     * title "Sound" with summary "On" gives "Sound On", and only a title gives "Sound". Empty
     * parts are skipped.
     */
    StringBuilder getSummaryBuilder() {
        StringBuilder builder = new StringBuilder();
        CharSequence title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.append(title).append(' ');
        }

        CharSequence summary = getSummary();
        if (!TextUtils.isEmpty(summary)) {
            builder.append(summary).append(' ');
        }

        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder;
    }


    /** 得到相应的Fragment **/
    public String getFragment() {
        return fragment;
    }


    /** 设置icon对象 **/
    public void setIcon(Drawable icon) {
        // Notifies only when the drawable reference changes, including a change to null.
        if ((icon == null && this.icon != null) || (icon != null && this.icon != icon)) {
            this.icon = icon;
            notifyChanged();
        }
    }

    /** 得到相应的ID **/
    long getId() {
        return id;
    }

    /** 得到Intent **/
    public Intent getIntent() {
        return intent;
    }

    /** 设置Intent **/
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /** 得到Key **/
    public String getKey() {
        return key;
    }

    /** 布局ID **/
    public int getLayoutResource() {
        return layoutResId;
    }


    /**
     * The listener is consulted by callChangeListener before a subclass keeps a new value.
     */
    public void setOnChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }
    public ClickListener getOnClickListener() {
        return clickListener;
    }
    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** 排序级别 **/
    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        // An order change moves the row, so it is reported as a hierarchy change rather than a
        // content change.
        if (order != this.order) {
            this.order = order;
            notifyHierarchyChanged();
        }
    }


    /**
     * Returns the default while persistence is off; otherwise reads the boolean stored under the
     * key, with the same default when absent.
     */
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        return manager.getSharedPreferences().getBoolean(key, defaultReturnValue);
    }


    /**
     * Same rule as getPersistedBoolean, for an int.
     */
    protected int getPersistedInt(int defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        return manager.getSharedPreferences().getInt(key, defaultReturnValue);
    }


    /**
     * Same rule as getPersistedBoolean, for a String.
     */
    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        return manager.getSharedPreferences().getString(key, defaultReturnValue);
    }

    public PreferenceManager2 getPreferenceManager() {
        return manager;
    }


    public int getResourceId() {
        return resourceId;
    }

    /**
     * A key is derived only when none exists and the id is positive; an existing key is never
     * replaced.
     */
    public void setId(int id) {
        this.resourceId = id;
        if (TextUtils.isEmpty(key) && id > 0) {
            key = PreferenceManager2.getKeyFromId(id);
        }
    }

    public SharedPreferences getSharedPreferences() {

        // Null before the preference is attached to a manager.
        return  manager == null ? null : manager.getSharedPreferences();
    }


    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        // Notifies only when the content differs; equals is called on the new summary, so any
        // CharSequence type compares by its own equals.
        if (summary == null && this.summary != null || summary != null && !summary.equals(this.summary)) {
            this.summary = summary;
            notifyChanged();
        }
    }

    public void setSummaryResource(int resId) {
        setSummary(context.getString(resId));
    }

    /**
     * Stores the resource id and resolves its text; the observer is notified only if that text
     * differs.
     */
    public void setTitle(int titleResId) {
        this.titleResId = titleResId;
        setTitle(context.getString(titleResId));
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
            notifyChanged();
        }
    }

    /**
     * 得到相应的Title2
     */
    public CharSequence getTitle() {
        return title;
    }


    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyHierarchyChanged();
        }
    }
    public boolean isVisible() {
        return visible;
    }

    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.equals(this.subtitle, subtitle)) {
            this.subtitle = subtitle;
            notifyChanged();
        }
    }
    public CharSequence getSubtitle() {
        return subtitle;
    }


    public int getTitleResId() {
        return titleResId;
    }
    public int getWidgetLayoutResId() {
        return widgetLayoutResId;
    }


    /**
     * Null and empty keys both count as no key; such preferences neither persist nor save state.
     */
    public boolean hasKey() {
        return !TextUtils.isEmpty(key);
    }

    /**
     * 是否可用
     */
    public boolean isEnabled() {
        // False when either the preference itself is disabled or the preference it depends on
        // disables it.
        return enabled && dependencyMet;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // Dependents are told the new decision before this row is redrawn.
            notifyDependencyChanged(shouldDisableDependents());
            notifyChanged();
        }
    }

    /**
     * 是否持久化
     */
    public boolean isPersistent() {
        return persistent;
    }

    public void notifyChanged() {
        if (observer != null) {
            observer.onChanged(this);
        }
    }

    /**
     * Each dependent gets onDependencyChanged, which may cascade to its own dependents; with no
     * dependents nothing happens.
     */
    public void notifyDependencyChanged(boolean disableDependents) {
        final List<Preference> children = this.children;
        if (children == null) {
            return;
        }

        final int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).onDependencyChanged(this, disableDependents);
        }
    }



    /**
     * Reports a structural change such as order or visibility, as opposed to a content change.
     */
    protected void notifyHierarchyChanged() {
        if (observer != null) {
            observer.onInvalidated(this);
        }
    }


    /**
     * 装上
     */
    protected void onAttached() {
        // Requires the manager to be set and the dependency target to be present, or
        // registerDependency throws.
        registerDependency();
    }


    /**
     * 拿下
     */
    protected void onDetached() {
        // Detaches from any dependency target that can still be found.
        unregisterDependencies();
    }


    /**
     * Attaches this preference to the manager once; a null manager (a group not yet attached)
     * leaves it unattached.
     */
    void setPreferenceManager(PreferenceManager2 manager) {
        if (manager != null && this.manager != manager) {
            // Re-attaching to a different manager runs this again, assigning a new id and
            // reloading the initial value.
            onAttachedToHierarchy(manager);
        }
    }

    /**
     * 关联到PreferenceManager2，分配id并初始化值
     */
    protected void onAttachedToHierarchy(PreferenceManager2 manager) {
        // The manager must be set before initDefault, since shouldPersist and getSharedPreferences
        // depend on it.
        this.manager = manager;
        id = manager.getNextId();
        initDefault();
    }


    /**
     * 创建属性适配回调
     */
    @NonNull
    PreferenceAdapter.PreferenceBinder.Binding.BindCallback createPropertyAdapter() {
        // The base callback ignores values; subclasses return handlers that apply a value to
        // themselves.
        return new PreferenceAdapter.PreferenceBinder.Binding.BindCallback() {

            @Override
            public void onPreferenceChanged(Preference preference, Object value) {

            }

            @Override
            public void setValue(Preference preference, Object value) {

            }

            @Override
            public Object convertValue(Object value) {
                return value;
            }
        };
    }



    protected void onBindView(View view) {
        // Only an exact Preference gets a large title; subclasses get a small, half-transparent
        // title and a large summary.
        if (this.getClass().equals(Preference.class)) {
            applyTitleStyle(view, true);
        } else {
            applyTitleStyle(view, false);
        }
    }



    /**
     * Title at 24sp with a 12sp half-transparent summary when showTitle is true, otherwise a 14sp
     * half-transparent title with a 24sp summary; missing views are skipped.
     */
    protected final void applyTitleStyle(View view, boolean showTitle) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        if (showTitle) {
            if (title != null) {
                title.setTextSize(24.0f);
                ViewCompat.setAlpha(title, 1);
            }

            if (summary != null) {
                summary.setTextSize(12.0f);
                ViewCompat.setAlpha(summary, 0.5f);
            }
        } else {
            if (title != null) {
                title.setTextSize(14.0f);
                ViewCompat.setAlpha(title, 0.5f);
            }

            if (summary != null) {
                summary.setTextSize(24.0f);
                ViewCompat.setAlpha(summary, 1);
            }
        }
    }




    protected void onBindViewHolder(ViewHolder holder) {
        View itemView = holder.itemView;
        // A row click goes through performClick, which returns at once when the preference is
        // disabled.
        itemView.setOnClickListener(onClickListener);

        TextView title = (TextView) holder.findViewById(R.id.title);
        if (title != null) {
            CharSequence titleText = getTitle();
            // An empty title hides the view instead of showing blank space.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }


        TextView summary = (TextView) holder.findViewById(R.id.summary);
        if (summary != null) {
            CharSequence summaryText = getSummary();
            if (!TextUtils.isEmpty(summaryText)) {
                summary.setText(summaryText);
                summary.setVisibility(View.VISIBLE);
            } else {
                summary.setVisibility(View.GONE);
            }
        }

        TextView disableDescription = (TextView) holder.findViewById(R.id.disable_description);
        if (disableDescription != null) {
            // Shown only when shouldDisableDependents is true, which in this class means the
            // preference is disabled; subclasses may widen that condition.
            if (!TextUtils.isEmpty(this.disableDescription) && shouldDisableDependents()) {
                disableDescription.setText(this.disableDescription);
                disableDescription.setVisibility(View.VISIBLE);
            } else {
                disableDescription.setVisibility(View.GONE);
            }
        }

        WpTextView description = (WpTextView) holder.findViewById(R.id.description);
        if (description != null) {
            CharSequence descriptionText = getSubtitle();
            if (!TextUtils.isEmpty(descriptionText)) {
                // The subtitle is turned into link spans, and a span click reports its span type
                // as clickType instead of the 0 used for row clicks.
                Spannable internalAnchor = SpanUtils.createLinkSpan(descriptionText, new ClickableSpanLink.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(View widget, int type) {
                        ClickListener clickListener = getOnClickListener();
                        if (clickListener != null) {
                            clickListener.onPreferenceClick(Preference.this, type);
                        }
                    }
                });
                description.setText(internalAnchor);
                description.setVisibility(View.VISIBLE);
                description.setMovementMethod(new ClickableLinkMovement());
                description.setFocusable(false);
            } else {
                description.setVisibility(View.GONE);
            }
        }

        ImageView iconView = (ImageView)holder.findViewById(R.id.icon);
        if (iconView != null) {
            if (iconResId != 0 || icon != null) {
                // A drawable loaded from iconResId is kept in icon, so later binds reuse it.
                if (icon == null) {
                    icon = getContext().getResources().getDrawable(iconResId);
                }
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                }
            }
            // Hidden when no drawable could be obtained.
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }

        if (shouldDisableView) {
            // Enables or disables the whole row tree to match isEnabled.
            setEnabledRecursive(itemView, isEnabled());
        }

        // Runs last, so subclass styling applies on top of the values bound above.
        onBindView(itemView);
    }


    /**
     * One listener instance for this preference, reused on every bind.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performClick();
        }
    };


    protected void onClick() {

    }


    /**
     * Acts only when the state flips. For example, dependencyMet true with disableDependent true
     * sets it false, then passes this preference's new decision to its own dependents.
     */
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        if (dependencyMet == disableDependent) {
            dependencyMet = !disableDependent;
            notifyDependencyChanged(shouldDisableDependents());
            notifyChanged();
        }
    }



    /**
     * The base returns null; subclasses read the typed default at the given index.
     */
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return null;
    }


    protected void onRestoreInstanceState(Parcelable state) {
        stateSaved = true;
        // Only the empty state or null is accepted here; any other parcel means subclass state
        // reached the base unhandled.
        if (state != AbsSavedState.EMPTY_STATE && state != null) {
            throw new IllegalArgumentException("Wrong state class -- expecting Preference State");
        }
    }



    protected Parcelable onSaveInstanceState() {
        stateSaved = true;
        // The empty state tells the caller there is nothing beyond the base.
        return AbsSavedState.EMPTY_STATE;
    }


    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

    }



    void performClick() {

        // Click order: onClick, then the click listener, then the manager's tree listener, then
        // the intent. A listener returning true stops the rest.
        if (!isEnabled()) {
            return;
        }

        onClick();

        if (clickListener != null && clickListener.onPreferenceClick(this, 0)) {
            return;
        }

        PreferenceManager2 manager = getPreferenceManager();
        if (manager != null) {
            PreferenceManager2.OnPreferenceTreeClickListener listener = manager.getOnPreferenceTreeClickListener();
            if (listener != null && listener.onPreferenceTreeClick(this)) {
                return;
            }
        }

        if (intent != null) {
            Context context = getContext();
            // Started with the preference's context, after every listener declined the click.
            context.startActivity(intent);
        }
    }


    /**
     * Returns true whenever persistence is on, including when the value is already stored and no
     * write happens.
     */
    protected boolean persistBoolean(boolean value) {
        if (shouldPersist()) {
            // The fallback !value can never equal value, so a missing key always leads to a write.
            if (value == getPersistedBoolean(!value)) {
                return true;
            }

            SharedPreferences.Editor editor = manager.getEditor();
            editor.putBoolean(key, value);
            commitChanges(editor);
            return true;
        }

        return false;
    }


    protected boolean persistInt(int value) {
        if (shouldPersist()) {
            // The fallback ~value always differs from value (for example 5 gives -6), so a missing
            // key always leads to a write.
            if (value == getPersistedInt(~value)) {
                return true;
            }

            SharedPreferences.Editor editor = manager.getEditor();
            editor.putInt(key, value);
            commitChanges(editor);
            return true;
        }

        return false;
    }


    protected boolean persistString(String value) {
        if (shouldPersist()) {
            // A null value with no stored string returns here without writing.
            if (value == getPersistedString(null)) {
                return true;
            }

            SharedPreferences.Editor editor = manager.getEditor();
            editor.putString(key, value);
            commitChanges(editor);
            return true;
        }

        return false;
    }

    public Spannable toSpannable(String content) {
        return SpanUtils.toSpannable(getContext(), content);
    }


    /**
     * The key lookup and the resource-id lookup each register this preference; a target that
     * cannot be found throws IllegalStateException naming the key and title.
     */
    private void registerDependency() {

        if (!TextUtils.isEmpty(dependency)) {
            Preference preference = findPreference(dependency);
            if (preference == null) {
                throw new IllegalStateException("Dependency \"" + dependency
                        + "\" not found for preference \"" + key + "\" (title: \"" + title + "\"");
            }

            preference.registerDependent(this);
        }

        if (dependencyResId > 0) {
            Preference resDependency = findPreferenceById(dependencyResId);
            if (resDependency == null) {
                throw new IllegalStateException("Dependency \"" + dependency
                        + "\" not found for preference \"" + key + "\" (title: \"" + title + "\"");
            }

            resDependency.registerDependent(this);
        }

    }

    /**
     * The new dependent receives the current decision at once, so it starts in step with this
     * preference.
     */
    private void registerDependent(Preference dependent) {
        if (children == null) {
            children = new ArrayList<Preference>();
        }

        children.add(dependent);
        dependent.onDependencyChanged(this, shouldDisableDependents());
    }



    public void restoreFromBundle(Bundle bundle) {
        restoreHierarchyState(bundle);
    }


    public void saveToBundle(Bundle bundle) {
        saveHierarchyState(bundle);
    }


    /**
     * Applies the flag to the view and then to every descendant, depth first.
     */
    private void setEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);

        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup)v;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                setEnabledRecursive(vg.getChildAt(i), enabled);
            }
        }
    }


    final void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * In the base class a disabled preference disables its dependents; subclasses can add
     * conditions.
     */
    public boolean shouldDisableDependents() {
        return !isEnabled();
    }

    protected boolean shouldPersist() {
        // All three must hold: attached, persistent and keyed.
        return manager != null && isPersistent() && hasKey();
    }

    @Override
    public String toString() {
        return getSummaryBuilder().toString();
    }

    /**
     * Writes only when the manager says to commit; apply is asynchronous, with a fallback to
     * synchronous commit for editors that lack apply.
     */
    private void commitChanges(SharedPreferences.Editor editor) {
        if (manager.shouldCommit()) {
            try {
                editor.apply();
            } catch (AbstractMethodError unused) {
                editor.commit();
            }
        }
    }

    /**
     * Unlike registration, a target that cannot be found is ignored here.
     */
    private void unregisterDependencies() {
        if (dependency != null) {
            final Preference oldDependency = findPreference(dependency);
            if (oldDependency != null) {
                oldDependency.unregisterDependent(this);
            }
        }

        if (dependencyResId > 0) {
            Preference resDependency = findPreferenceById(dependencyResId);
            if (resDependency != null) {
                resDependency.unregisterDependent(this);
            }
        }
    }

    /**
     * Removes the first matching entry, if any.
     */
    private void unregisterDependent(Preference dependent) {
        if (children != null) {
            children.remove(dependent);
        }
    }






    /**
     * onChanged asks for the row to be bound again; onInvalidated reports that order or visibility
     * changed.
     */
    interface Observer {
        void onChanged(Preference preference);
        void onInvalidated(Preference preference);
    }

    /**
     * Returning false rejects the new value.
     */
    public interface ChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }


    /**
     * clickType is 0 for a row click and the span type for a subtitle link click; returning true
     * on a row click stops the rest of performClick.
     */
    public interface ClickListener {
        boolean onPreferenceClick(Preference preference, int clickType);
    }

    /**
     * Wraps the superclass state; subclasses extend it to add their own fields after it.
     */
    public static class BaseSavedState extends AbsSavedState {

        public BaseSavedState(Parcel source) {
            super(source);
        }

        public BaseSavedState(Parcelable source) {
            super(source);
        }

        public static final Parcelable.Creator<BaseSavedState> CREATOR =
                new Parcelable.Creator<BaseSavedState>() {
                    public BaseSavedState createFromParcel(Parcel in) {
                        return new BaseSavedState(in);
                    }

                    public BaseSavedState[] newArray(int size) {
                        return new BaseSavedState[size];
                    }
                };
    }

}
