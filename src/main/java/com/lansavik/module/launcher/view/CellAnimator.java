package com.lansavik.module.launcher.view;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.AlphaAnimation;

import com.lansavik.module.launcher.view.cell.CellView;

/**
 * The cell grid's animations: a single cell turning over (live tile), and the launch animation in
 * which the visible cells fly out, the tapped one last.
 */
public class CellAnimator {
    private static final long LAUNCH_DURATION = 250L;
    private static final long LAUNCH_STAGGER = 30L;

    private final CellLayout cellLayout;
    private int rowStart;
    private int rowEnd;
    private int launcherRow;
    private int launcherColumn;
    private int columns = 1;

    public CellAnimator(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }

    /**
     * Flips a cell over its horizontal axis and back.
     */
    public void upturn(CellView cell) {
        ScaleAnimation flip = new ScaleAnimation(1f, 1f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flip.setDuration(300L);
        flip.setRepeatCount(1);
        flip.setRepeatMode(Animation.REVERSE);
        flip.setInterpolator(new AccelerateInterpolator());
        cell.startAnimation(flip);
    }

    /**
     * Remembers the visible rows and the tapped cell's position for the following animateLaunch
     * calls.
     */
    public void prepareLaunch(int rowStart, int rowEnd, int launcherRow, int launcherColumn,
                              int columns) {
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
        this.launcherRow = launcherRow;
        this.launcherColumn = launcherColumn;
        this.columns = Math.max(1, columns);
    }

    /**
     * Swings the cell out to the left. Cells further from the tapped one start earlier; the tapped
     * one (the one given an action) goes last and runs the action when it ends.
     */
    public void animateLaunch(final CellView view, final Runnable action) {
        CellLayout.LayoutParams lp = view.getCellLayoutParams();
        int row = lp != null ? lp.cellY : launcherRow;
        int col = lp != null ? lp.cellX : launcherColumn;
        int distance = Math.abs(row - launcherRow) * columns + Math.abs(col - launcherColumn);
        int rows = Math.max(1, rowEnd - rowStart + 1);
        long delay = action != null ? rows * columns * LAUNCH_STAGGER / 2
                : Math.max(0, (rows * columns - distance)) * LAUNCH_STAGGER / 2;

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new RotateAnimation(0f, -80f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, -0.3f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(LAUNCH_DURATION);
        set.setStartOffset(delay);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
        cellLayout.invalidate();
    }
}
