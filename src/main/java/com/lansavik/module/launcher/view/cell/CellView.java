package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.view.font.FontTextView;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.support.ThemeColorListener;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.BackPicDrawable;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.util.BackgroundHelper;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.applist.UnreadCountListener;
import com.lansavik.modules.applist.model.UnreadInfo;
import com.lansavik.modules.launcher.model.CellIdUtils;
import com.lansavik.modules.launcher.model.CellItem;

public class CellView extends FrameLayout implements ThemeColorListener,
        CellConfig, UnreadCountListener {

    protected CellItem cellItem;

    private TextView titleView;
    private TextView badgeView;
    private int cellMargin;
    private int backgroundColor;
    private boolean showTitle = true;
    private boolean show1x1Title = false;
    private int lastSpanHash = 0;
    private boolean inCellEditMode = false;
    private boolean autoRefreshOnLayout = true;

    private Picasso picasso;
    private BackPicTarget backPicTarget;
    private AppListModule cellRegistry;
    private int badgeCount;

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshView();
        }
    };

    public CellView(Context context, CellItem cellItem) {
        super(context);
        cellRegistry = ServiceLocator.getModule("appList", AppListModule.class);
        this.cellItem = cellItem;
        readCellMargin(context);
        initViews(context);
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean isResizable() {
        return true;
    }

    protected void readCellMargin(Context context) {
        cellMargin = context.getResources().getDimensionPixelSize(R.dimen.cell_element_margin);
    }

    public int getCellElementMargin() {
        return cellMargin;
    }

    public void rebuildViews() {
        post(new Runnable() {
            @Override
            public void run() {
                rebuildViews(getContext());
                refreshView();
            }
        });
    }

    /** Drops the child views and creates them again; subclasses add back views they keep. */
    protected void rebuildViews(Context context) {
        removeAllViews();
        initViews(context);
    }

    protected void initViews(Context context) {
        initContentViews(context);
        initTitleView(context);
        initBadgeView(context);
        // A cell that follows the theme shows the theme colour, the one it hears of changes to.
        backgroundColor = cellItem.isVisible() ? ColorUtils.getInstance().getThemeColor() : cellItem.getBackColor();
        ColorUtils.register(this);
    }

    protected void initContentViews(Context context) {
    }

    protected void initTitleView(Context context) {
        titleView = new FontTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = createTitleParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
        titleView.setLayoutParams(params);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
    }

    protected void initBadgeView(Context context) {
        badgeView = new TextView(context);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        badgeView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = createTitleParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        badgeView.setLayoutParams(params);
        badgeView.setSingleLine(true);
        badgeView.setEllipsize(TextUtils.TruncateAt.END);
        badgeView.setIncludeFontPadding(false);
        addView(badgeView);
    }

    public void setTitleGravity(int titleMode) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                titleView.getLayoutParams();
        boolean changed = false;
        switch (titleMode) {
            case 0: {
                changed = true;
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            }
            case 256: {
                changed = true;
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            }
            case 512: {
                changed = true;
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            }
        }
        if (changed) {
            titleView.setLayoutParams(params);
            titleView.setGravity(params.gravity);
        }
    }

    protected FrameLayout.LayoutParams createTitleParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public CellLayout.LayoutParams getCellLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof CellLayout.LayoutParams) {
            return (CellLayout.LayoutParams) params;
        }
        return null;
    }

    public CellItem getCellItem() {
        return cellItem;
    }

    protected void refreshView() {
        if (isTitleEnabled() && (show1x1Title || cellItem.getSpanX() != 1)) {
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (null != cellItem) {
            if (titleView != null) {
                titleView.setText(cellItem.getDisplayTitle(getContext()));
            }
            setTitleGravity(CellIdUtils.toTitleGravity(cellItem.getGravity()));
            updateBadgeTextSize();

            int defColor = getTextColor();
            int fixedColor = ColorUtils.withAlpha(isUseThemeTextColor() ? Color.alpha(ColorUtils.getInstance().getTextColor()) : cellItem.getAlphaHigh(), defColor);
            if (this.titleView != null) {
                this.titleView.setTextColor(fixedColor);
            }
            if (this.badgeView != null) {
                this.badgeView.setTextColor(fixedColor);
            }

            updateBackground();
        }
    }

    public void updateBackground() {
        if (!hasBackPic()) {
            updateBackgroundColor();
        } else {
            loadBackPic();
        }
    }

    protected void updateBadgeTextSize() {
        if (null != badgeView) {
            if (cellItem.getSpanX() == 1) {
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
        }
    }

    protected int getTextColor() {
        int color = cellItem.getTextColor();
        if (color == 0) {
            color = Color.WHITE;
        }
        return color;
    }

    public void scheduleRefresh() {
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    @Override
    public void onBackColorChanged(int color) {
        if (hasCustomBackgroundColor()) {
            if (backgroundColor != color) {
                backgroundColor = color;
                if (!hasBackPic()) { // a picture stays behind the tile
                    applyBackgroundColor(backgroundColor);
                }
            }
        }
    }

    protected boolean hasSpanChanged() {
        int spanKey = cellItem.getSpanKey();
        if (lastSpanHash != spanKey) {
            lastSpanHash = spanKey;
            return true;
        }
        return false;
    }

    public int getLastSpanHash() {
        return lastSpanHash;
    }

    /**
     * 检测是否使用自定义背景色
     */
    public boolean hasCustomBackgroundColor() {
        return cellItem.isVisible();
    }

    public boolean isUseThemeBackColor() {
        return cellItem.getAlphaLow() == 255;
    }

    public boolean isUseThemeAccentColor() {
        return cellItem.getAlphaMid() == 255;
    }

    public boolean isUseThemeTextColor() {
        return cellItem.getAlphaHigh() == 255;
    }

    public void setCellBackColor(int backColor) {
        if (backgroundColor != backColor) {
            cellItem.setVisible(false);
            cellItem.setBackColor(backColor);
            applyBackgroundColor(backColor);
        }
    }

    protected void setCachedBackColor(int cachedColor) {
        this.backgroundColor = cachedColor;
    }

    protected void applyBackgroundColor(int backColor) {
        setBackgroundColor(cellItem.getAlphaLow() != 255 ? ColorUtils.withAlpha(cellItem.getAlphaLow(), backColor) : backColor);
    }

    public boolean isTitleShown() {
        return showTitle;
    }

    public void setShowTitle(boolean show) {
        if (showTitle != show) {
            showTitle = show;
            requestLayout();
        }
    }

    public boolean isTitleEnabled() {
        return cellItem.hasKind();
    }

    public boolean supportsTitle() {
        return true;
    }

    public boolean isSizeLevelEnabled() {
        return cellItem.hasExtraFlag();
    }

    public boolean isRefreshable() {
        return true;
    }

    public int getSizeLevel() {
        if (isSizeLevelEnabled()) {
            int key = cellItem.getSpanX() * 127 + cellItem.getSpanY();
            if (key == 128) {
                return 0;
            } else if (key == 510) {
                return 1;
            } else if (key == 256) {
                return 2;
            }
        }
        return -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        onLayoutChildren(changed, left, top, right, bottom);
        layoutBadge(changed, left, top, right, bottom);
        if (changed && autoRefreshOnLayout) {
            scheduleRefresh();
        }
    }

    /** Lays out the children; by default as the frame layout does. */
    protected void onLayoutChildren(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void layoutBadge(boolean changed, int left, int top, int right, int bottom) {
        if (null != badgeView) {
            int lim = Math.min(getWidth(), getHeight());
            int d = Math.round(0.06f * lim);
            int sz = Math.round(0.06f * lim);
            int l = badgeView.getLeft() - d;
            int t = badgeView.getTop() + sz;
            int r = badgeView.getRight() - sz;
            int b = badgeView.getBottom() + sz;
            badgeView.layout(l, t, r, b);
        }
    }

    public void setAutoRefreshOnLayout(boolean auto) {
        if (autoRefreshOnLayout != auto) {
            autoRefreshOnLayout = auto;
        }
    }

    // cell back pic

    private class BackPicTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BackgroundHelper.setBackground(CellView.this, new BackPicDrawable(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable placeHolderDrawable) {
            if (Logger.isDebug()) {
                Logger.get().error("back pic load error. " + CellView.this.getClass());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    public boolean hasBackPic() {
        return cellItem.isFlagSet() && !TextUtils.isEmpty(cellItem.getExtraData());
    }

    public void loadBackPic() {
        if (null == picasso) {
            picasso = Picasso.with(getContext());
            backPicTarget = new BackPicTarget();
        }
        picasso.load(cellItem.getExtraData())
                .noFade().resize((getWidth() > 0 ? getWidth() : 96), (getHeight() > 0 ? getHeight() : 96)).into(backPicTarget);
    }

    public void updateBackgroundColor() {
        int def;
        if (isUseThemeBackColor()) {
            def = ColorUtils.getInstance().getAlpha();
        } else {
            def = cellItem.getAlphaLow();
        }
        if (!cellItem.isVisible()) {
            applyBackgroundColor(ColorUtils.withAlpha(def, cellItem.getBackColor()));
        } else {
            applyBackgroundColor(ColorUtils.withAlpha(def, backgroundColor));
        }
    }

    public void setBackgroundAlphaColor(int alphaColor) {
        if (isUseThemeBackColor()) {
            backgroundColor = alphaColor;
            updateBackground();
        }
    }

    @Override
    public void setTextAlpha(int alphaColor) {
        if (isUseThemeTextColor()) {
            int defColor = getTextColor();
            this.titleView.setTextColor(ColorUtils.withAlpha(alphaColor, defColor));
        }
    }

    @Override
    public void setForegroundAlpha(int alphaColor) {
    }

    @Override
    public void setShow1x1Title(boolean show) {
        if (show1x1Title != show) {
            show1x1Title = show;
            scheduleRefresh();
            requestLayout();
        }
    }

    protected boolean isShow1x1TitleEnabled() {
        return show1x1Title;
    }

    public void setInCellEditMode(boolean editing) {
        if (inCellEditMode != editing) {
            inCellEditMode = editing;
            scheduleRefresh();
            onEditModeChanged(inCellEditMode);
        }
    }

    protected void onEditModeChanged(boolean editing) {
    }

    public boolean isInCellEditMode() {
        return inCellEditMode;
    }

    public boolean isEditable() {
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        badgeCount = 0;
        if (isListenerEnabled()) {
            cellRegistry.addUnreadListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isListenerEnabled()) {
            cellRegistry.removeUnreadListener(this);
        }
    }

    protected boolean isListenerEnabled() {
        return true;
    }

    protected void updateBadgeText() {
        int count = Math.min(Math.max(badgeCount, 0), 99);
        if (null != badgeView) {
            if (count == 0) {
                badgeView.setText("");
            } else {
                badgeView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public boolean accept(UnreadInfo info) {
        boolean accepted = false;
        boolean badgeEnabled = cellRegistry.getAppInfo(getContext(), cellItem.getSubtitle()).isBadgeEnabled();
        String subtitle = cellItem.getSubtitle();
        String extra = cellItem.getSummary();
        boolean matched;
        if (!"phone".equals(extra) && !"message".equals(extra)) {
            matched = info.getPackageName().equals(subtitle);
        } else {
            // phone and message cells match by their own key and only update the count
            matched = info.getPackageName().equals(extra);
            if (matched) {
                badgeCount = info.getCount();
                updateBadgeText();
                return accepted;
            }
        }

        if (!badgeEnabled && matched) {
            if (badgeView != null) {
                badgeView.setText("");
            }
        } else {
            accepted = matched;
        }

        return accepted;
    }

    @Override
    public void onAdded(UnreadInfo info) {

        badgeCount = info.getCount();
        updateBadgeText();
    }

    @Override
    public void onChanged(UnreadInfo info) {

        badgeCount = info.getCount();
        updateBadgeText();
    }

    @Override
    public void onRemoved(UnreadInfo info) {

        badgeCount = info.getCount();
        updateBadgeText();
    }
}
