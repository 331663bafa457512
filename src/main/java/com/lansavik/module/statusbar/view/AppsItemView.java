/*
 * Shows notification icons in a horizontal row with one 25 dp slot per icon, acting as a listener
 * on the app-list service while attached. addItem posts showItem, which moves the item's key to
 * the head of queue, reuses or creates an ImageView and trims the row to visibleCount. removeItem
 * drops the view and backfills from the cache, and onSizeChanged recomputes visibleCount and adds
 * or removes children to match. queue orders every known key newest first, activeViews maps keys
 * to views now in the row, and cachedViews softly holds each created icon so a returning key need
 * not reload its drawable.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansavik.common.log.Logger;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.statusbar.StatusBarItem;
import com.lansavik.modules.applist.AppListService;
import com.lansavik.modules.notification.NotificationListener;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.inject.core.ServiceLocator;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AppsItemView extends LinearLayout implements StatusBarItem, NotificationListener {
    /**
     * Starts at 2, the value that setStatus maps to VISIBLE.
     */
    private int status = 2;

    public AppsItemView(Context context) {
        super(context);
        init();
    }

    public AppsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        // Injection fills appList, which onAttachedToWindow needs in order to register this
        // listener.
        ServiceLocator.inject(this);
        // The application context's PackageManager, used to load icon resources from other
        // packages.
        packageManager = getContext().getApplicationContext().getPackageManager();
        activeViews = new HashMap<String, View>();

    }

    /**
     * 缓存view
     */
    private Map<String, SoftReference<View>> cachedViews = new HashMap<String, SoftReference<View>>();

    private PackageManager packageManager;
    /**
     * Width of one icon slot in pixels; it is zero until the first onMeasure sets it to 25 dp.
     */
    private int itemWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = LocalDisplay.dp2px(25f);
    }

    /**
     * -1 means no size yet; addItem defers showItem while this is zero or less. Example: w = 300
     * px and itemWidth = 75 px (25 dp at density 3) gives 4 slots.
     */
    private int visibleCount = -1;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clamping the -1 start value to 0 lets the first size change count as growth from zero
        // slots.
        int old = Math.max(0, visibleCount);
        visibleCount = (int) (w * 1.0f / itemWidth);

        if (visibleCount != old) {

            if (visibleCount < old) {
                // Shrinking drops children from the end until the row fits, and removes their keys
                // from activeViews.
                while (getChildCount() > visibleCount) {
                    View v = getChildAt(getChildCount() - 1);
                    removeViewInLayout(v);
                    activeViews.values().remove(v);
                    for (Map.Entry<String, View> entry : activeViews.entrySet()) {
                        if (entry.getValue() == v) {
                            activeViews.remove(entry.getKey());
                            break;
                        }
                    }
                }
            } else if (queue.size() > old) {
                // Growing only adds views when queue holds more keys than the old slot count. Keys
                // at indexes old up to visibleCount - 1 are inserted at the front, but only from a
                // cached view that has no parent. Example: old 2, visibleCount 4 and 5 queued keys
                // restore indexes 2 and 3.
                for (int i = old; i < Math.min(visibleCount, queue.size()); i++) {
                    String key = queue.get(i);
                    View v;
                    if (cachedViews.containsKey(key) && (v = cachedViews.get(key).get()) != null
                            && v.getParent() == null) {
                        addViewInLayout(v, 0, v.getLayoutParams());
                        activeViews.put(key, v);
                    } else if (Logger.isDebug()) {
                        Logger.getInstance().debug("丢掉里包key: " + key);
                    }
                }
            }

        }
    }

    /**
     * Keys whose views are children of this row now; its size is compared with visibleCount to
     * detect overflow.
     */
    private HashMap<String, View> activeViews;

    /**
     * 用于排序当前显示队列
     */
    private LinkedList<String> queue = new LinkedList<String>();
    /**
     * Current theme; decides whether new and existing tintable icons are tinted black or white.
     */
    private boolean dark;

    /**
     * Filled by ServiceLocator.inject in init under the name appList.
     */
    @com.lansavik.inject.core.Bind(name = "appList")
    private AppListService appList;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens to the app-list service only while attached; onDetachedFromWindow unregisters
        // again.
        appList.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        appList.unregisterListener(this);
    }

    @Override
    public boolean shouldShow(NotificationItem item) {
        // Items from the packages named message and phone are never shown; the others follow the
        // enabled flag of their app info.
        return item.getPackageName().equals("message") || item.getPackageName().equals("phone") ? false : //
                appList.getAppInfo(getContext(), item.getPackageName()).isEnabled();
    }

    /**
     * 显示通知图标, 尺寸未确定时延迟执行
     */
    @Override
    public void addItem(final NotificationItem item) {
        // Before the first size change the slot count is unknown, so showItem runs 2 s later;
        // otherwise it runs on the next pass of the UI message queue.
        if (visibleCount <= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showItem(item);
                }
            }, 2000);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showItem(item);
                }
            });
        }

    }

    /**
     * 更新当前显示view列表
     */
    private void showItem(NotificationItem item) {
        Logger.getInstance().trace();
        final String key = keyOf(item);

        // Moved to the head, so index 0 is always the newest key and each key is queued once.
        queue.remove(key);
        queue.push(key);
        // A key already on screen is only shaken, and its position in the row does not change.
        if (activeViews.containsKey(key)) {
            shake(activeViews.get(key));
        } else { //不存在则创建view
            // Returns a cached or new icon, or null when the item has no icon or loading fails; a
            // null leaves the key queued but not shown.
            View v = createItemView(item);
            if (v != null) {
                activeViews.put(key, v);
                // Added as a child only if it has no parent, but recorded in activeViews either
                // way.
                if(v.getParent() == null)
                addView(v);
                if (activeViews.size() > visibleCount) {//移除多余的
                    //移除最后一个
                    try {
                        // Queue index visibleCount is the newest key past the visible slots; with
                        // 4 slots it is the fifth newest key. Any failure in the lookup or removal
                        // is caught and logged with the three sizes.
                        String overflowKey = queue.get(visibleCount - 1 + 1);
                        removeView(activeViews.get(overflowKey));
                        activeViews.remove(overflowKey);
                    } catch (Exception e) {
                        Logger.getInstance().error(e.getMessage());
                        Logger.getInstance().debug(activeViews.size() + "," + visibleCount + "," + queue.size());
                    }
                }
                shake(v);
            }


        }
    }

    @Override
    public void removeItem(final NotificationItem item) {
        final String key = keyOf(item);
        // Only a key with a view on screen frees a slot, but the key is taken out of queue in
        // either case.
        if (activeViews.containsKey(key)) {
            removeView(activeViews.get(key));
            activeViews.remove(key);

            // More keys than slots: backfill with the first other queued key that has no active
            // view. Only a view still in the cache can be used; none is created here.
            if (queue.size() > visibleCount) {
                String nextKey = null;
                for (int j = 0; j < queue.size(); j++) {
                    if (!queue.get(j).equals(key) && !activeViews.containsKey(queue.get(j))) {
                        nextKey = queue.get(j);
                        break;
                    }
                }
                View v = null;
                // nextKey stays null when every other queued key is already shown, and then no
                // cached view is found.
                if (cachedViews.containsKey(nextKey)) {
                    v = cachedViews.get(nextKey).get();
                }
                if (v != null) {
                    if (v.getParent() != null) {
                        Logger.getInstance().warn("出错了(这里不该有parent):" + nextKey);
                    } else {
                        addView(v);
                        activeViews.put(nextKey, v);
                    }
                }

            }

        }

        queue.remove(key);

        // Once queue is empty, all children are removed at once.
        if (queue.isEmpty()) {
            removeAllViews();
        }
        logState();
    }

    @Override
    public void shakeItem(NotificationItem item) {
        Logger.getInstance().trace();
        // Unlike showItem, this leaves the queue order untouched and ignores keys that are not on
        // screen.
        final String key = keyOf(item);
        if (activeViews.containsKey(key)) {
            shake(activeViews.get(key));
        }
    }

    private void shake(View v) {
        // Loads the shake_y animation fresh for each call and starts it on the view at once.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shake_y);
        v.setAnimation(anim);
        anim.startNow();
    }


    private View createItemView(NotificationItem item) {

        // A cache hit returns the same view instance even if it is still on screen; a cleared soft
        // reference falls through to a rebuild.
        String key = keyOf(item);
        View v = null;
        /* 缓存view */

        if (cachedViews.containsKey(key)) {
            v = cachedViews.get(key).get();
            if (v != null) {
                return v;
            }
        }
        // Zero is not a valid resource id, so the item gets no view and nothing is cached.
        if (item.getIconId() == 0) {//没有icon
            return null;
        } else {
            try {
                v = createIcon(item);
                cachedViews.put(key, new SoftReference<View>(v));
            } catch (Exception e) {
                // A package whose resources cannot be loaded leaves v null and adds nothing to the
                // cache.
                e.printStackTrace();
            }

        }
        return v;
    }

    private View createIcon(NotificationItem item) throws PackageManager.NameNotFoundException {
        // The drawable is loaded from the posting package's own resources and resolved against
        // this view's theme.
        Drawable drawable = ResourcesCompat.getDrawable(//
                packageManager.getResourcesForApplication(item.getPackageName()), //
                item.getIconId(), getContext().getTheme());
        ImageView imageView = null;
        // The tint follows dark at creation time; setTheme retints views afterwards.
        boolean tint = com.lansavik.module.statusbar.util.DrawableUtils.isTintable(drawable);
        if (drawable != null) {
            if (tint) {
                DrawableCompat.setTint(drawable, dark ? Color.BLACK : Color.WHITE);
            }
            imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawable);
            imageView.setLayoutParams(createLayoutParams());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Null when the drawable could not be loaded.
        return imageView;
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        // Each slot is itemWidth wide, fills the row's height and is centered vertically.
        LinearLayout.LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    private void logState() {
        if (Logger.isDebug()) {
            Logger.getInstance().debug("当前显示: ");
            Logger.getInstance().debug(Arrays.toString(activeViews.keySet().toArray()));
            Logger.getInstance().debug("notification 队列: ");
            Logger.getInstance().debug(Arrays.toString(queue.toArray()));
        }

    }

    @Override
    public int getViewId() {
        return getId();
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * This row ignores show and hide and reacts only to setStatus.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void setStatus(int status) {
        // Only 3 and 2 change visibility; other values are stored with no visible effect.
        if (this.status != status) {
            this.status = status;
            if (this.status == 3) {
                setVisibility(View.GONE);
            } else if (this.status == 2) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void setStatusText(CharSequence text) {

    }

    @Override
    public void setTheme(boolean dark) {
        if (this.dark != dark) {
            this.dark = dark;
            // Retints the views on screen and every cached view still held, so icons reused later
            // match the theme. A view both on screen and in the cache is tinted twice with the
            // same color.
            for (View v : activeViews.values()) {//图标icon着色
                if (v instanceof ImageView) {
                    if (com.lansavik.module.statusbar.util.DrawableUtils.isTintable(((ImageView) v).getDrawable())) {
                        DrawableCompat.setTint(((ImageView) v).getDrawable(),
                                dark ? Color.BLACK : Color.WHITE);
                    }
                }
            }
            for (SoftReference<View> s : cachedViews.values()) {
                View v = s.get();
                if (v != null) {
                    if (v instanceof ImageView) {
                        if (com.lansavik.module.statusbar.util.DrawableUtils.isTintable(((ImageView) v).getDrawable())) {
                            DrawableCompat.setTint(((ImageView) v).getDrawable(),
                                    dark ? Color.BLACK : Color.WHITE);
                        }
                    }
                }
            }
        }
    }

    private String keyOf(NotificationItem item) {
        // Joins the package name and notification id with a fixed separator, so equal ids from two
        // packages get distinct keys.
        return item.getPackageName() + "\\|" + item.getId();
    }

}
