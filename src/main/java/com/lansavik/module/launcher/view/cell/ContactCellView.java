/*
 * Fills a multi-column launcher cell with a grid of small image tiles that flip one at a time,
 * each showing either a contact photo or one of three shades of the cell's color. refreshView
 * rebuilds the grid through rebuildGrid when the color, span or size has changed, then applies the
 * foreground alpha to every tile. A self-reposting runnable picks a random tile every two seconds
 * and starts its collapse animation; when that ends, the tile picks new content and expands again.
 * Switching starts on resume, after a rebuild outside edit mode and on leaving edit mode, and
 * stops on pause and before each rebuild.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.launcher.ContactProvider;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;
import java.util.Random;

/**
 * 动态联系人块
 */
public class ContactCellView extends DynamicCellView {
    private Picasso imageLoader;
    private ContactProvider contactProvider;
    private FrameLayout container;

    /**
     * Size of one grid slot, set by rebuildGrid and used as the resize target for contact photos;
     * each tile keeps its own copy for measuring.
     */
    private int cellWidth;
    private int cellHeight;

    /**
     * Three shades of the base color at alpha 255, 204 and 153, filled by updateColorDrawables and
     * picked at random for tiles that show no photo.
     */
    private Drawable[] alphaDrawables = new Drawable[3];
    /**
     * Base color the shades were last built from; when getBaseColor returns something else, the
     * shades are stale.
     */
    private int currentBaseColor = 0x00000000;
    /**
     * Size at the last grid rebuild, compared by hasSizeChanged; starting at -1 makes the first
     * check report a change.
     */
    private int lastHeight = -1;
    private int lastWidth = -1;
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // With no tiles, as in a one-column cell, nothing flips, but the runnable still
            // reposts itself every 2000 ms until stopSwitching removes it.
            if (!picViews.isEmpty()) {
                int index = random.nextInt(picViews.size());
                ContactPicView picView = picViews.get(index);
                picView.flipOut();
            }
            postDelayed(this, 2000);
        }
    };
    private Random random = new Random();
    /**
     * Tiles in creation order, column by column; emptied whenever the grid is rebuilt or dropped.
     */
    private ArrayList<ContactPicView> picViews = new ArrayList<ContactPicView>(
            20);

    public ContactCellView(Context context, CellItem item) {
        super(context, item);
        imageLoader = Picasso.with(context);
        contactProvider = ContactProvider.getInstance(context);
    }

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);

        if (container == null) {
            container = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = generateDefaultLayoutParams();
            container.setLayoutParams(params);
            addView(container);
        }
    }

    /**
     * Returns true only when the base color changed, so refreshView treats a color change like a
     * resize and rebuilds the tiles with the new shades.
     */
    private boolean updateColorDrawables() {
        boolean updated = false;
        int baseColor = getBaseColor();
        if (currentBaseColor != baseColor) {
            currentBaseColor = baseColor;
            alphaDrawables[0] = createColorDrawable(baseColor, 255);
            alphaDrawables[1] = createColorDrawable(baseColor, 204);
            alphaDrawables[2] = createColorDrawable(baseColor, 153);
            updated = true;
        }
        return updated;
    }

    /**
     * The color is the cell's own back color, or the theme color when that is 0; the alpha is the
     * theme alpha when the cell uses the theme back color, otherwise the cell's alphaLow.
     */
    private int getBaseColor() {
        int cellThemeColor = cellItem.getBackColor();
        if (cellThemeColor == 0)
            cellThemeColor = ColorUtils.getInstance().getThemeColor();

        int pureColor = isUseThemeBackColor() ? ColorUtils.getInstance().getAlpha() : cellItem
                .getAlphaLow();
        return ColorUtils.withAlpha(pureColor, cellThemeColor);
    }

    public boolean shouldLayoutPics() {
        return true;
    }

    /**
     * Drives one tile's flip: scale-out squeezes the tile vertically to nothing around its center,
     * scale-in grows it back, each 300 ms on an accelerating curve. Only the end of scale-out
     * reaches the callback, which swaps the content and starts scale-in.
     */
    private class PicSwitchAnimation implements Animation.AnimationListener {

        private Animation scaleOutAnimation;
        private Animation scaleInAnimation;
        private OnSwitchNextCallback callback;

        public PicSwitchAnimation(OnSwitchNextCallback cb) {
            callback = cb;

            scaleOutAnimation = new ScaleAnimation(1f, 1f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                    .5f);

            scaleInAnimation = new ScaleAnimation(1f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                    .5f);
            Interpolator interpolator = new AccelerateInterpolator();
            scaleOutAnimation.setDuration(300);
            scaleOutAnimation.setInterpolator(interpolator);
            scaleInAnimation.setDuration(300);
            scaleInAnimation.setInterpolator(interpolator);
            scaleOutAnimation.setAnimationListener(this);
            scaleInAnimation.setAnimationListener(this);
            applyAnimation(scaleOutAnimation);
            applyAnimation(scaleInAnimation);
        }

        // 预留：可在此对动画做额外设置
        private void applyAnimation(Animation animation) {
        }

        public void startHide(View view) {
            view.startAnimation(scaleOutAnimation);
        }

        public void startShow(View view) {
            view.startAnimation(scaleInAnimation);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both animations report to this listener, so the identity check keeps the end of
            // scale-in from starting yet another switch.
            if (animation == scaleOutAnimation) {
                if (callback != null)
                    callback.onSwitchNext();
            }
        }
    }

    private interface OnSwitchNextCallback {
        void onSwitchNext();
    }

    /**
     * One grid tile; it measures itself to the size rebuildGrid assigned and acts as its own
     * switch callback.
     */
    private class ContactPicView extends ImageView implements
            OnSwitchNextCallback {

        private int cellWidth = 0;
        private int cellHeight = 0;
        private PicSwitchAnimation switchAnimation;

        public ContactPicView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_XY);
            switchAnimation = new PicSwitchAnimation(this);
        }

        /**
         * Left empty so that changing the image does not ask the parent for a new layout; the
         * tile's size is fixed by rebuildGrid.
         */
        @Override
        public void requestLayout() {
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Replaces the measured size with the assigned slot size, which for the last row and
            // column includes the leftover pixels.
            setMeasuredDimension(cellWidth, cellHeight);
        }

        @Override
        public void onSwitchNext() {
            boolean enqueued = false;
            // A photo is tried with 70% probability; a null photo Uri falls back to a color shade.
            if (shouldShowContactPic()) {
                Uri contactUri = contactProvider.getPhotoUri();
                if (contactUri != null) {
                    enqueued = true;
                    // Loaded at the slot size held by the outer view; noFade leaves the visible
                    // change to the scale-in animation.
                    imageLoader.load(contactUri)
                            .noFade().resize(ContactCellView.this.cellWidth, ContactCellView.this.cellHeight).into(this);
                }
            }
            if (!enqueued) {
                setImageDrawable(alphaDrawables[random.nextInt(3)]);
            }
            // Scale-in starts right away, whether the content was set directly or a photo load was
            // only queued.
            switchAnimation.startShow(this);
        }

        public void flipOut() {
            switchAnimation.startHide(this);
        }

        public void cancelAnimation() {
            clearAnimation();
        }

    }

    private Drawable createColorDrawable(int color, int alpha) {
        color = ColorUtils.withAlpha(alpha, color);
        return new ColorDrawable(color);
    }

    private boolean shouldShowContactPic() {
        // nextInt(10) yields 0 to 9, so values 0 to 6, seven out of ten, choose a photo.
        return random.nextInt(10) < 7;
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // 对显示内容进行缓存
        if (updateColorDrawables() || hasSpanChanged() || hasSizeChanged()) {
            // updateColorDrawables is evaluated first in the condition, so the shades are current
            // before rebuildGrid hands them to new tiles.
            if (shouldLayoutPics()) {
                rebuildGrid();
            } else {
                if (picViews != null && !picViews.isEmpty()) {
                    picViews.clear();
                    if (container != null)
                        container.removeAllViews();
                }
            }
        }

        if (picViews != null && !picViews.isEmpty()) {
            int foregroundAlpha = getDisplayForegroundAlpha();
            for (ImageView iv : picViews) {
                // setImageAlpha exists from API 16; older versions fade the whole view instead, so
                // a foreground alpha of 204 becomes a view alpha of 0.8.
                if (Build.VERSION.SDK_INT >= 16) {
                    iv.setImageAlpha(foregroundAlpha);
                } else {
                    ViewCompat.setAlpha(iv, foregroundAlpha / 255.0f);
                }
            }
        }
    }

    /**
     * 根据所占格子数划分区域
     */
    private void rebuildGrid() {
        // Before the first layout there is no size to divide, so nothing is built and lastWidth
        // stays as it was, keeping hasSizeChanged true for the next refresh.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        lastWidth = getWidth();
        lastHeight = getHeight();
        // Stops the flip timer before the old tiles are removed; startSwitching at the end
        // restarts it for the new ones.
        stopSwitching();

        // A one-column cell shows no tiles at all.
        if (cellItem.getSpanX() == 1) {
            if (!picViews.isEmpty()) {
                picViews.clear();
                container.removeAllViews();
            }
        } else if (container != null) {
            container.removeAllViews();
            picViews.clear();
            // Goes through this class's applyBackgroundColor, which also schedules a refresh if
            // the base color has moved since the shades were built.
            applyBackgroundColor(Color.TRANSPARENT);

            // spanX 2 gives 3 columns and spanX 4 gives 6; an odd span rounds down, so spanX 3
            // also gives 3. There are always 3 rows. For example, 200x100 with spanX 2 gives slots
            // 66 wide and 33 tall.
            int columnNum = (cellItem.getSpanX() / 2) * 3;
            int rowNum = 3;
            int slotHeight = lastHeight / rowNum;
            int slotWidth = lastWidth / columnNum;
            cellHeight = slotHeight;
            cellWidth = slotWidth;
            // Pixels lost to integer division go to the last row and column: 200x100 with spanX 2
            // leaves 200-198=2 and 100-99=1, so the last column measures 68 wide and the last row
            // 34 tall.
            int extraHeight = lastHeight - (rowNum * slotHeight);
            int extraWidth = lastWidth - (columnNum * slotWidth);

            for (int i = 0; i < columnNum; i++) {
                for (int j = 0; j < rowNum; j++) {
                    ContactPicView picView = new ContactPicView(getContext());
                    picView.cellWidth = slotWidth;
                    picView.cellHeight = slotHeight;
                    FrameLayout.LayoutParams lp = createTitleParams();
                    // 将总长度除以拆分数即可。
                    lp.width = slotWidth;
                    lp.height = slotHeight;
                    // Tiles are placed in the FrameLayout purely by margins, so tile (i, j) lands
                    // at (i*slotWidth, j*slotHeight), for example (132, 66) for the bottom-right
                    // tile in the 200x100 case.
                    lp.topMargin = lp.height * j;
                    lp.leftMargin = lp.width * i;
                    lp.gravity = Gravity.TOP;
                    if (j == rowNum - 1)
                        picView.cellHeight += extraHeight;
                    if (i == columnNum - 1)
                        picView.cellWidth += extraWidth;
                    picView.setLayoutParams(lp);
                    // Every tile starts with a random shade; photos arrive only through later
                    // flips.
                    picView.setImageDrawable(alphaDrawables[random.nextInt(3)]);
                    picViews.add(picView);
                    container.addView(picView);

                    // API 14 以下，添加后再次设置布局参数
                    if (Build.VERSION.SDK_INT < 14) {
                        lp.topMargin = lp.height * j;
                        lp.leftMargin = lp.width * i;
                        picView.setLayoutParams(lp);
                    }
                }
            }

            // In edit mode the grid stays still; onEditModeChanged starts switching once edit mode
            // ends.
            if (!isInCellEditMode()) {
                startSwitching();
            }
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    protected void applyBackgroundColor(int alphaLow) {
        if (!hasBackPic()) {
            super.applyBackgroundColor(alphaLow);
        }
        int newColor = getBaseColor();
        if (currentBaseColor != newColor) {
            // The shades no longer match the color, so a refresh is scheduled in which
            // updateColorDrawables returns true and the grid is rebuilt.
            scheduleRefresh();
        }
    }

    @Override
    protected void onEditModeChanged(boolean enabled) {
        if (!enabled) {
            startSwitching();
        }
    }

    /**
     * True until the first rebuild that had a real size, because lastWidth and lastHeight start at
     * -1 and only rebuildGrid sets them.
     */
    protected boolean hasSizeChanged() {
        return getWidth() != lastWidth || getHeight() != lastHeight;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flip timer is started on every call; startSwitching drops any pending post first, so
        // repeated resumes do not stack timers.
        startSwitching();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each tile's running animation is also cleared so none stays mid-flip while paused.
        stopSwitching();

        if (picViews != null && !picViews.isEmpty()) {
            int count = picViews.size();
            for (int i = 0; i < count; i++) {
                ContactPicView picView = picViews.get(i);
                picView.cancelAnimation();
            }
        }
    }

    public void startSwitching() {
        // Removing first keeps at most one pending switch chain however often this is called.
        stopSwitching();

        post(switchRunnable);
    }

    public void stopSwitching() {
        removeCallbacks(switchRunnable);
    }
}
