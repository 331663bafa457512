/*
 * Shows a tile's icon in an ImageView, loaded with Picasso from a URI that prefers the
 * HdIconManager entry for the item's subtitle over the item's own icon resource. When the tile
 * refreshes outside cell edit mode, refreshView sets the scale type and calls loadIcon. loadIcon
 * posts the request to the icon view, and applyIconSize sizes it from the resolved gravity when it
 * runs. forceRefreshIcon makes the next posted load skip the memory cache once, and iconLoaded
 * records whether a load was queued or the icon was cleared.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.app.HdIconManager;
import com.lansavik.modules.launcher.model.CellIdUtils;
import com.lansavik.modules.launcher.model.CellItem;

public class IconCellView extends CellView {

    private ImageView iconView;

    private Picasso imageLoader;

    /**
     * Read by the next posted load only: set it before loadIcon so that one request bypasses
     * Picasso's memory cache.
     */
    private boolean forceRefreshIcon = false;
    /**
     * True once a load has been posted, not once the image has arrived; clearIcon sets it back to
     * false.
     */
    private boolean iconLoaded = false;

    public IconCellView(Context context, CellItem item) {
        super(context, item);
        imageLoader = Picasso.with(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Needs iconView, so it must follow super.initViews; refreshView applies it again outside
        // edit mode.
        applyScaleType();
    }

    @Override
    protected void initContentViews(Context context) {
        // Inflated with attachToRoot false, so only the found cell_icon view is added here, with
        // this layout's default params.
        iconView = (ImageView) ViewFinder.find(LayoutInflater.from(context).inflate(R.layout.item_cell_icon,
                this, false), R.id.cell_icon);
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        addView(iconView, params);
        // iconView is added before super.initContentViews, so any views added there draw above the
        // icon in this FrameLayout.
        super.initContentViews(context);
    }

    public Picasso getImageLoader() {
        return imageLoader;
    }

    @Override
    public void scheduleRefresh() {
        super.scheduleRefresh();
    }

    public void setForceRefreshIcon(boolean forceRefreshIcon) {
        this.forceRefreshIcon = forceRefreshIcon;
    }

    /**
     * A null or empty result makes loadIcon clear the icon instead of loading.
     */
    protected String getIconUri() {
        String hdIcon = HdIconManager.getInstance().getIconUri(cellItem.getSubtitle());
        return hdIcon != null ? hdIcon : cellItem.getIconRes();
    }

    public void loadIcon() {
        final String uri = getIconUri();
        if (!TextUtils.isEmpty(uri)) {
            // Posting defers the request, so applyIconSize reads the view's width and height when
            // the runnable runs rather than now.
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    RequestCreator request = imageLoader.load(uri).noFade();
                    applyIconSize(request);
                    if (forceRefreshIcon) {
                        request.skipMemoryCache();
                        // Reset inside the runnable, so only this request skips the cache; later
                        // loads use it again unless the flag is set anew.
                        forceRefreshIcon = false;
                    }
                    request.into(iconView);
                }
            });
            // Set as soon as the request is queued, before Picasso has delivered anything.
            iconLoaded = true;
        } else {
            clearIcon();
        }
    }

    public void clearIcon() {
        // A fully transparent drawable replaces whatever image Picasso had set.
        iconView.setImageDrawable(new ColorDrawable(0x00000000));
        iconLoaded = false;
    }

    public boolean isIconLoaded() {
        return iconLoaded;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Gravity 0 uses the default size. 1 uses the view's exact size. 2 limits only the smaller
     * side and passes 0 for the other: a 120x80 view gives resize(0, 80), and 80x120 gives resize(80, 0).
     * Other values request no size.
     */
    protected void applyIconSize(RequestCreator request) {
        switch (getIconGravity()) {
            case 0:
                applyDefaultSize(request);
                break;
            case 1:
                // An unmeasured 0x0 view falls back to the default dimension; one nonzero side is
                // enough to pass both values as they are.
                if (iconView.getWidth() > 0 || iconView.getHeight() > 0) {
                    request.resize(iconView.getWidth(), iconView.getHeight());
                } else {
                    applyDefaultSize(request);
                }
                break;
            case 2:
                int width = iconView.getWidth();
                int height = iconView.getHeight();
                // Equal sides, e.g. 100x100, take the else branch and give resize(0, 100).
                if (width != 0 || height != 0) {
                    if (width < height) {
                        request.resize(width, 0);
                    } else {
                        request.resize(0, height);
                    }
                } else {
                    applyDefaultSize(request);
                }
                break;
        }
    }

    private void applyDefaultSize(RequestCreator request) {
        // Size level 0 picks the small dimension resource; any other level uses the normal one,
        // square in both cases.
        if (getSizeLevel() == 0) {
            request.resizeDimen(R.dimen.cell_icon_resize_small, R.dimen.cell_icon_resize_small);
        } else {
            request.resizeDimen(R.dimen.cell_icon_resize_normal, R.dimen.cell_icon_resize_normal);
        }
    }

    public int getIconGravity() {
        return CellIdUtils.resolveGravity(cellItem.getGravity());
    }

    void applyScaleType() {
        // Gravity values other than 0, 1 or 2 leave the current scale type unchanged.
        switch (getIconGravity()) {
            case 0:
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case 1:
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // In cell edit mode the scale type and icon are left as they were, but the alpha below is
        // still applied.
        if (!isInCellEditMode()) {
            applyScaleType();
            loadIcon();
        }
        int alpha = getDisplayForegroundAlpha();
        // setImageAlpha takes 0-255 and exists from API 16; older versions set the view alpha on a
        // 0-1 scale instead, so 128 becomes about 0.5.
        if (Build.VERSION.SDK_INT >= 16) {
            iconView.setImageAlpha(alpha);
        } else {
            ViewCompat.setAlpha(iconView, alpha / 255f);
        }
    }

    protected int getDisplayForegroundAlpha() {
        // Theme accent tiles take the alpha from ColorUtils; all others use the item's mid alpha.
        return isUseThemeAccentColor() ? ColorUtils.getInstance().getAlpha() : cellItem.getAlphaMid();
    }

    @Override
    public void setForegroundAlpha(int alpha) {
        // Applies only to theme back color tiles on API 16 or later; in every other case the call
        // changes nothing.
        if (isUseThemeBackColor() && Build.VERSION.SDK_INT >= 16) {
            iconView.setImageAlpha(alpha);
        }
    }
}
