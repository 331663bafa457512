/*
 * Keeps at most one overlay window at the top of the screen for the latest HeadsUp, removed after
 * five seconds, on a tap, on a newer show or when disabled. show takes or builds the view, wires
 * its tap to HeadsUp.onClick, adds it to the WindowManager and posts the timeout; cancel is the
 * only place the window is removed, and it acts only for the id shown now. shownView and shownId
 * are the state these paths share.
 */
package com.lansavik.baseui.view.headsup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * Shows one {@link HeadsUp} at a time in a window along the top of the screen, for a few seconds.
 * While disabled (for example while a lock screen is up) nothing is shown.
 */
public class HeadsUpManager {

    private static final long SHOW_DURATION = 5000;

    private static HeadsUpManager instance;

    private final Context context;

    private final WindowManager windowManager;

    /**
     * Bound to the main looper, so the timeout runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean enabled = true;

    private View shownView;

    private int shownId;

    /**
     * Reads shownId when it fires, so it closes whatever is shown then; show and cancel remove it
     * first, so at most one is pending.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancel(shownId);
        }
    };

    private HeadsUpManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The application context is stored so the long-lived singleton holds no activity; later calls
     * ignore the context they pass.
     */
    public static synchronized HeadsUpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeadsUpManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also takes down the window shown now; enabling shows nothing by itself.
        if (!enabled && shownView != null) {
            cancel(shownId);
        }
    }

    /**
     * Shows the heads-up under the id, in place of the one shown now.
     */
    public void show(final int id, final HeadsUp headsUp) {
        if (!enabled) {
            return;
        }
        // Only one window is kept: the previous one goes, with its pending timeout, before the new
        // one is added.
        if (shownView != null) {
            cancel(shownId);
        }
        View view = headsUp.customView != null ? headsUp.customView : createView(headsUp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headsUp.onClick(id);
            }
        });

        // Full width, as tall as its content, pinned to the top; not focusable, so focus and key
        // events stay with the window below. The overlay type is used on Android 8 and later and
        // the phone type before it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(view, params);
        shownView = view;
        shownId = id;
        handler.postDelayed(timeout, SHOW_DURATION);
    }

    public void cancel(int id) {
        // An id that no longer matches, such as a late tap on a heads-up that was already
        // replaced, does nothing.
        if (shownView != null && shownId == id) {
            handler.removeCallbacks(timeout);
            windowManager.removeView(shownView);
            shownView = null;
        }
    }

    private View createView(HeadsUp headsUp) {
        // Sizes are dp scaled by density: at density 2 the padding is 24 px and the icon 80 px
        // square.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(ColorUtils.getInstance().getAccentColor());

        if (headsUp.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(headsUp.icon);
            int size = (int) (40 * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = padding;
            root.addView(icon, lp);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the text column whatever space the icon and padding leave.
        root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addText(texts, headsUp.title, 16);
        addText(texts, headsUp.content, 14);
        return root;
    }

    private void addText(LinearLayout parent, CharSequence text, int sizeSp) {
        // A null or empty title or text adds no row, so the column can end up empty.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        parent.addView(view);
    }
}
