/*
 * Draws an analog clock face in a launcher cell from three images, a dial, an hour hand and a
 * minute hand, taken from a clock archive whose path is stored in the cell item. setClockInfo
 * turns the source path into a zip path and asks Picasso for the three images; each lands in
 * ClockView, which lays out and draws only once all three and the face info are present. ClockView
 * scales the dial to fit, centers it, places each hand so its pivot sits on a point from the face
 * info, and rotates the hands around those points on each draw. The time is read from the system
 * clock on resume and on each TimeTicker notification, and updateTime also asks ClockLoader for
 * the cell's clock archive when it differs from the one shown.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.ClockLoader;
import com.lansavik.module.launcher.ClockSource;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.TimeTicker;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.ClockFaceInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DigitalClockCellView extends DynamicCellView implements
        TimeTicker.Listener {
    private ClockFaceInfo clockInfo;
    private Calendar calendar;
    private Picasso picasso;
    private String currentClockPath;
    private String clockBasePath;
    private ClockLoader.LoadListener pendingLoad = null;
    private ClockLoader loader;
    private ClockView clockView;
    /**
     * Filled by ServiceLocator.inject in the constructor; if it stays null, the cell never
     * registers for time ticks and updates only on resume or a new clock source.
     */
    @Bind(name = "launcher")
    private LauncherBridge launcher;

    public DigitalClockCellView(Context context, CellItem item) {
        super(context, item);
        ServiceLocator.inject(this, DigitalClockCellView.class);

        // A cell with no clock path gets the bundled face, so updateTime has a path to hand to the
        // loader.
        if (TextUtils.isEmpty(item.getExtraOne())) {
            item.setExtraOne("clock:///android_asset/clock/apparent.zip");
        }
        loader = new ClockLoader(context);
        picasso = Picasso.with(context);
    }

    /**
     * Base for the three image targets: failures and placeholders are ignored, so a failed image
     * leaves its drawable null and the clock undrawn.
     */
    private abstract class HandsTarget implements Target {

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private class ClockView extends View {

        private Drawable dialDrawable;
        private Drawable minuteDrawable;
        private Drawable hourDrawable;
        private Resources resources;
        private Point hourPoint;
        private Point minutePoint;
        private int hourValue = 0;
        private int minuteValue = 0;
        private Rect dialBounds = new Rect();
        private Rect layoutBounds = new Rect();
        private Rect handBounds = new Rect();
        /**
         * Factor from intrinsic dial pixels to view pixels, set in onLayout and applied as well to
         * hand sizes, face-info coordinates and pivots.
         */
        private float scale = 1;
        /**
         * When true, the hour hand also advances with the minutes instead of stepping once an
         * hour.
         */
        private boolean smoothHands = true;
        private HandsTarget dialTarget = new HandsTarget() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                setDial(bitmap);
            }
        };
        private HandsTarget minuteTarget = new HandsTarget() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                setMinuteHand(bitmap);
            }
        };
        private HandsTarget hourTarget = new HandsTarget() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                setHourHand(bitmap);
            }
        };

        public ClockView(Context context) {
            super(context);
            initPoints();
        }

        private void initPoints() {
            resources = getResources();
            minutePoint = new Point();
            hourPoint = new Point();
        }

        public void setDial(Bitmap bitmap) {
            dialDrawable = new BitmapDrawable(resources, bitmap);
            updateLayoutIfReady();
        }

        public void setMinuteHand(Bitmap bitmap) {
            minuteDrawable = new BitmapDrawable(resources, bitmap);
            updateLayoutIfReady();
        }

        public void setHourHand(Bitmap bitmap) {
            hourDrawable = new BitmapDrawable(resources, bitmap);
            updateLayoutIfReady();
        }

        private void updateLayoutIfReady() {
            // The images may arrive in any order; layout is requested only after the last of the
            // three has come in.
            if (dialDrawable == null || minuteDrawable == null
                    || hourDrawable == null)
                return;

            requestLayout();
        }

        public ClockFaceInfo getClockInfo() {
            return (clockInfo == null) ? ClockFaceInfo.defaultInfo()
                    : clockInfo;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                                int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Recorded before the readiness check so it always matches the current size, even when
            // the rest is skipped.
            layoutBounds.set(0, 0, right - left, bottom - top);
            if (dialDrawable == null || minuteDrawable == null
                    || hourDrawable == null || clockInfo == null)
                return;
            ClockFaceInfo faceInfo = getClockInfo();
            int width = getWidth();
            int height = getHeight();
            if (dialDrawable != null) {
                int dialIntrinsicWidth = dialDrawable.getIntrinsicWidth();
                int dialIntrinsicHeight = dialDrawable.getIntrinsicHeight();

                // The dial keeps its aspect ratio and fits the smaller side: a 400x400 dial in a
                // 200x150 view gives scale min(0.5, 0.375) = 0.375 and a 150x150 dial.
                scale = Math.min((float) width / dialIntrinsicWidth,
                        (float) height / dialIntrinsicHeight);

                int drawableWidth = (int) (dialIntrinsicWidth * scale);
                int drawableHeight = (int) (dialIntrinsicHeight * scale);

                dialBounds.set(0, 0, drawableWidth, drawableHeight);

                // Centers the scaled dial: with the 150x150 dial in 200x150, the center is (100,
                // 75) and the half size 75, so the bounds become 25, 0, 175, 150.
                int x = dialBounds.width() >> 1;
                int y = dialBounds.height() >> 1;
                int cx = layoutBounds.centerX();
                int cy = layoutBounds.centerY();
                dialBounds.left = cx - x;
                dialBounds.top = cy - y;
                dialBounds.right = x + cx;
                dialBounds.bottom = y + cy;
                dialDrawable.setBounds(dialBounds);

                // Computes hands position.
                computeHandPoint(faceInfo.getHandPositions().hour, hourPoint);
                computeHandPoint(faceInfo.getHandPositions().minute,
                        minutePoint);

                // Each hand spec gives the pivot inside the hand's own image; placeHand moves the
                // image so that pivot lands on the point just computed.
                ClockFaceInfo.HandSpec handSpec = faceInfo.getHourHand();
                placeHand(hourDrawable, handSpec.offsetX, handSpec.offsetY,
                        hourPoint);

                handSpec = faceInfo.getMinuteHand();
                placeHand(minuteDrawable, handSpec.offsetX, handSpec.offsetY,
                        minutePoint);
            }
        }

        private void computeHandPoint(ClockFaceInfo.Position position, Point point) {
            int x = position.x;
            int y = position.y;
            // A coordinate of 0 or less means the dial center; otherwise it is scaled from dial
            // pixels and offset by the dial's origin, so x 200 at scale 0.375 with left 25 gives
            // 100.
            if (x <= 0) {
                x = dialBounds.centerX();
            } else {
                x = (int) (x * scale) + dialBounds.left;
            }

            if (y <= 0) {
                y = dialBounds.centerY();
            } else {
                y = (int) (y * scale) + dialBounds.top;
            }

            point.set(x, y);
        }

        private void placeHand(Drawable drawable, int pivX, int pivY, Point point) {
            int cx = (int) (drawable.getIntrinsicWidth() * scale);
            int cy = (int) (drawable.getIntrinsicHeight() * scale);

            // Default pivot is the bottom center of the scaled hand: a 20x160 hand at 0.375
            // becomes 7x60 with pivot (3, 60), so on point (100, 75) its bounds are 97, 15, 104,
            // 75.
            if (pivY <= 0)
                pivY = cy;
            else
                pivY *= scale;

            if (pivX <= 0)
                pivX = cx >> 1;
            else
                pivX *= scale;

            int left = point.x;
            int top = point.y;
            handBounds.left = left - pivX;
            handBounds.top = top - pivY;
            handBounds.right = handBounds.left + cx;
            handBounds.bottom = handBounds.top + cy;
            drawable.setBounds(handBounds);
        }

        public void setTime(int hour, int minute) {
            boolean redraw = false;
            // Redraws only when the hour or minute actually changed, so frequent ticks within a
            // minute cost nothing.
            if (hourValue != hour) {
                redraw = true;
                hourValue = hour;
            }
            if (minuteValue != minute) {
                redraw = true;
                minuteValue = minute;
            }
            if (redraw)
                invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (dialDrawable == null || minuteDrawable == null
                    || hourDrawable == null || clockInfo == null)
                return;

            dialDrawable.draw(canvas);
            canvas.save();
            // Hour angle is hour*30 degrees, plus minute/2 when smooth: 3:30 gives 90 + 15 = 105
            // degrees, and the minute hand gets 30*6 = 180.
            float dgr = toAngle(hourValue, 12);
            if (smoothHands) {
                dgr += toAngle(minuteValue, 720);
            }
            canvas.rotate(dgr, hourPoint.x, hourPoint.y);
            hourDrawable.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.rotate(toAngle(minuteValue, 60), minutePoint.x,
                    minutePoint.y);
            minuteDrawable.draw(canvas);
            canvas.restore();
        }

        public float toAngle(int value, int maxValue) {
            // The modulo wraps a full turn back to 0, and the division runs in float so half
            // degrees survive, for example 1*360/720 = 0.5.
            return (float) (value % maxValue * 360) / maxValue;
        }
    }

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);
        // ClockView fills the cell with the default layout params; refreshView later hides it for
        // narrow or flat cells.
        clockView = new ClockView(context);
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        addView(clockView, params);
    }

    public void setClockInfo(ClockSource source) {
        if (source == null)
            return;

        String localPath = source.getPath();
        if (TextUtils.isEmpty(localPath)) {
            return;
        }

        // The same path is ignored so repeated sources do not reload the images or reset the
        // loader state.
        if (TextUtils.equals(localPath, currentClockPath)) {
            return;
        }

        currentClockPath = localPath;
        clockBasePath = "zip://" + currentClockPath.substring("clock://".length());
        clockInfo = source.getClockInfo();
        // Cleared so that a later change of the cell's path can start a new load in updateTime.
        pendingLoad = null;
        // The old bitmaps are still held, so the new face info takes effect in layout before the
        // new images arrive.
        clockView.requestLayout();
        loadHandImages();
        updateTime();
    }

    private void loadHandImages() {
        picasso.load(clockBasePath + toQuery("dial.png"))
                .noFade().into(
                clockView.dialTarget);

        picasso.load(clockBasePath + toQuery("hour.png"))
                .noFade().into(
                clockView.hourTarget);

        picasso.load(
                clockBasePath + toQuery(
                        "minute.png"))
                .noFade()
                .into(clockView.minuteTarget);
    }

    private String toQuery(String fileName) {
        return "?q=" + fileName;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for time ticks only while attached; onDetachedFromWindow removes the listener
        // again.
        if (launcher != null) {
            TimeTicker ticker = launcher.getTimeTicker();
            if (ticker != null)
                ticker.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (launcher != null) {
            TimeTicker ticker = launcher.getTimeTicker();
            if (ticker != null)
                ticker.removeListener(this);
        }
    }

    @Override
    public void onTimeChanged() {
        // Removing the pending runnable first collapses a burst of ticks into one updateTime.
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        updateTime();
    }

    private void updateTime() {
        if (calendar == null)
            calendar = Calendar.getInstance();

        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(new Date());
        // Calendar.HOUR runs from 0 to 11, which matches the 12-step hour angle used by toAngle.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        clockView.setTime(hour, minute);
        String extraOne = cellItem.getExtraOne();
        // A load is needed only when the cell's stored path differs from the face currently shown.
        if (TextUtils.isEmpty(extraOne)
                || TextUtils.equals(extraOne, currentClockPath))
            return;

        // Once a load has been started, later ticks do not start another until setClockInfo clears
        // pendingLoad.
        if (pendingLoad == null) {
            pendingLoad = loader.load(extraOne, this);
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // A cell only one cell wide or tall hides the clock entirely.
        if (cellItem.getSpanX() == 1 || cellItem.getSpanY() == 1) {
            clockView.setVisibility(View.GONE);
        } else {
            if (clockView.getVisibility() != View.VISIBLE) {
                clockView.setVisibility(View.VISIBLE);
            }
        }
    }
}
