/*
 * Touch handling is split between interception and onTouchEvent. ACTION_DOWN records the start
 * point and the row under it. A move past the touch slop on a row the listener allows claims the
 * gesture; further moves slide that row and recolor its texts. UP or CANCEL ends the swipe through
 * finishSwipe, which restores the row and may report the deletion. The list never removes rows
 * itself; it only reports indices to the listener, which must change the adapter.
 */
package com.lansavik.baseui.view.swipelist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.modules.applist.model.NotificationItem;

import java.util.HashMap;
import java.util.Map;

/**
 * A list whose rows are swiped sideways to delete them: a row dragged past a third of the list's
 * width is deleted, a shorter drag springs back. A tap on a row asks for its intent. clearAll()
 * deletes every row, last first.
 */
public class SwipeToDeleteListView extends ListView {

    /**
     * canSwipe decides per row whether it may be dragged. A row whose adapter item is not a
     * NotificationItem is never swipeable.
     */
    public interface OnItemDeletedListener {
        void onItemDeleted(SwipeToDeleteListView listView, int index);

        boolean canSwipe(NotificationItem item);
    }

    public interface OnItemIntentListener {
        /**
         * Receives the tapped position with the header views subtracted.
         */
        void onItemIntent(int position);
    }

    private OnItemDeletedListener deletedListener;
    private OnItemIntentListener intentListener;
    /**
     * The distance a finger must travel before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private boolean draggedTextBlack;
    private View draggedView;
    private int draggedPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Holds the original text colors of the dragged row's TextViews, so finishSwipe can put them
     * back. An empty map means nothing is saved yet for the current swipe.
     */
    private final Map<TextView, ColorStateList> savedTextColors = new HashMap<>();

    public SwipeToDeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        deletedListener = listener;
    }

    public void setOnItemIntentListener(OnItemIntentListener listener) {
        intentListener = listener;
    }

    /** The texts of a row being dragged turn black (for light wallpapers) or stay white. */
    public void setDraggedMessageColorBlack(boolean black) {
        draggedTextBlack = black;
    }

    public void clearAll() {
        if (deletedListener == null) {
            return;
        }
        // Going from the last index down means that removing each reported row leaves the indices
        // still to come unchanged. With a count of 3, the calls are 2, 1, 0.
        for (int i = getCount() - 1; i >= 0; i--) {
            deletedListener.onItemDeleted(this, i);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture starts here, so the swipe state of a previous gesture is reset.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            draggedPosition = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, but getChildAt needs an index among the
            // visible children, hence the subtraction.
            draggedView = draggedPosition == INVALID_POSITION ? null
                    : getChildAt(draggedPosition - getFirstVisiblePosition());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canSwipeDragged()) {
            // Claims the gesture only for a mostly horizontal drag. With a slop of 16, dx 20 and
            // dy 5 is intercepted, while dx 20 and dy 30 is left to the list's scrolling.
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                swiping = true;
                // Returning true sends the rest of the gesture to onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A swipe needs a row under the finger, a listener, and its approval of that row's item.
     */
    private boolean canSwipeDragged() {
        if (draggedView == null || deletedListener == null) {
            return false;
        }
        Object item = getItemAtPosition(draggedPosition);
        return item instanceof NotificationItem && deletedListener.canSwipe((NotificationItem) item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A swipe can also begin here when no child took the touch and interception never
                // fired. Here only the horizontal distance is checked.
                if (!swiping && canSwipeDragged() && Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = true;
                }
                if (swiping) {
                    draggedView.setTranslationX(ev.getX() - downX);
                    // Colors are saved once, on the first move, before any recoloring; otherwise
                    // the saved values would be the black or white applied below.
                    if (savedTextColors.isEmpty()) {
                        saveTextColors(draggedView);
                    }
                    colorTexts(draggedView, draggedTextBlack ? Color.BLACK : Color.WHITE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    finishSwipe(ev.getX() - downX);
                    return true;
                }
                // It is a tap only if the finger stayed within the slop on both axes.
                if (draggedPosition != INVALID_POSITION && intentListener != null
                        && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    intentListener.onItemIntent(draggedPosition - getHeaderViewsCount());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Passing 0 restores the row without ever reaching the delete threshold.
                    finishSwipe(0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void finishSwipe(float dx) {
        swiping = false;
        View view = draggedView;
        draggedView = null;
        // Texts are restored even when no view remains, so the map is always empty for the next
        // swipe.
        for (Map.Entry<TextView, ColorStateList> entry : savedTextColors.entrySet()) {
            entry.getKey().setTextColor(entry.getValue());
        }
        savedTextColors.clear();
        if (view == null) {
            return;
        }
        view.setTranslationX(0);
        // The threshold is a third of the list's width. On a 900px list, a drag of -320 is
        // reported as deleted, while 250 only springs back.
        if (Math.abs(dx) > getWidth() / 3f && deletedListener != null) {
            deletedListener.onItemDeleted(this, draggedPosition - getHeaderViewsCount());
        }
    }

    /**
     * Walks the whole view tree of the row and records every TextView's current color list.
     */
    private void saveTextColors(View view) {
        if (view instanceof TextView) {
            savedTextColors.put((TextView) view, ((TextView) view).getTextColors());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                saveTextColors(group.getChildAt(i));
            }
        }
    }

    /**
     * Uses the same traversal as saveTextColors, so every TextView it recolors has a saved color
     * to return to.
     */
    private static void colorTexts(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                colorTexts(group.getChildAt(i), color);
            }
        }
    }
}
