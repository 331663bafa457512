/*
 * Lets the user choose one of three password styles (WP numbers, pattern, iOS numbers) before a
 * password is created or reset. setupViews checks the action, takes LockManager's pending
 * handlers, preselects the stored style and wires the three style buttons to updateSelection,
 * which shows one selection indicator. The next button reads the indicators back into
 * LockManager.selectedStyle and calls applyLockStyle. For actions 0 and 2, applyLockStyle returns
 * the handlers to LockManager and starts creation or reset. Handlers that were not handed back are
 * cancelled in onDestroy.
 */
package com.lansavik.module.lock.activity;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.theme.ColorThemer;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.common.log.Logger;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.modules.lock.callback.LockHandler;

import java.util.ArrayList;

public class LockStylesActivity extends BaseWpActivity {

    /**
     * Pending handlers taken from LockManager. The list is emptied once they are handed back,
     * which keeps onDestroy from cancelling them.
     */
    private ArrayList<LockHandler> lockHandlers;

    private int lockAction;

    /**
     * Lock object that guards lockHandlers between applyLockStyle and onDestroy.
     */
    private Integer monitor = new Integer(0);

    private View wpStyleSelected;
    private View patternStyleSelected;
    private View iosStyleSelected;
    private WpButton nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lock_safety_protection);
    }

    @Override
    protected void setupViews() {
        lockHandlers = LockManager.getInstance().getLockHandlers();
        // Actions other than 0, 1 and 2, or actions 1 and 2 with no password, close the screen.
        if (!checkLockAction()) {
            finish();
        }

        LockManager.getInstance().registerActivity(this);

        setContentView(R.layout.layout_lock_styles);
        TextView pageTitle = (TextView) findViewById(R.id.lock_text_page_title);
        pageTitle.setText(R.string.lock_choose_password_style);

        View wpNumStyle = findViewById(R.id.lock_btn_wp_num_style);
        View patternStyle = findViewById(R.id.lock_btn_pattern_style);
        View iosNumStyle = findViewById(R.id.lock_btn_ios_num_style);

        wpStyleSelected = findViewById(R.id.lock_iv_wp_num_selected);
        patternStyleSelected = findViewById(R.id.lock_iv_pattern_selected);
        iosStyleSelected = findViewById(R.id.lock_iv_ios_num_selected);

        nextButton = (WpButton) findViewById(R.id.wpbutton_next);

        // Only the background of the WP indicator has its drawable_color layer themed.
        LayerDrawable selectedBackground = (LayerDrawable) wpStyleSelected.getBackground();
        ColorThemer colorThemer = new ColorThemer();
        colorThemer.prepare().apply(selectedBackground, R.id.drawable_color);

        // When no stored style is recognised, nothing is preselected and next stays disabled until
        // a style is tapped.
        int style = LockManager.getInstance().getPasswordStyle(getBaseContext());
        switch (style) {
            case LockManager.STYLE_WP_NUM:
                updateSelection(true, false, false);
                break;
            case LockManager.STYLE_PATTERN:
                updateSelection(false, true, false);
                break;
            case LockManager.STYLE_IOS_NUM:
                updateSelection(false, false, true);
                break;
            default:
                nextButton.setEnabled(false);
                break;
        }

        wpNumStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on any style enables next, since a selection now exists.
                nextButton.setEnabled(true);
                updateSelection(true, false, false);
            }
        });

        patternStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setEnabled(true);
                updateSelection(false, true, false);
            }
        });

        iosNumStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setEnabled(true);
                updateSelection(false, false, true);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read back from indicator visibility. When neither the WP nor
                // the iOS indicator is visible, the pattern style is stored.
                if (wpStyleSelected.getVisibility() == View.VISIBLE) {
                    LockManager.selectedStyle = LockManager.STYLE_WP_NUM;
                } else if (iosStyleSelected.getVisibility() == View.VISIBLE) {
                    LockManager.selectedStyle = LockManager.STYLE_IOS_NUM;
                } else {
                    LockManager.selectedStyle = LockManager.STYLE_PATTERN;
                }
                applyLockStyle();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (monitor) {
            // Handlers left in the list mean no style was applied, so each is told onCancel.
            for (int i = 0; i < lockHandlers.size(); i++) {
                lockHandlers.get(i).onCancel();
            }
        }
        LockManager.getInstance().unregisterActivity(this);
    }


    /**
     * Action 1 passes the check but does nothing here. Handing the handlers over and clearing the
     * list happen together under the lock, so onDestroy cannot cancel handlers that were already
     * passed on.
     */
    private void applyLockStyle() {
        if (lockAction == 0
                || lockAction == 2) {
            synchronized (monitor) {
                LockManager.getInstance().addLockHandlers(lockHandlers);
                lockHandlers.clear();
            }
            if (lockAction == 0) {
                // Action 0 creates a new password; action 2 resets the existing one.
                LockManager.getInstance().createPassword(this);
            } else {
                LockManager.getInstance().resetPassword(this);
            }
        }
    }

    private boolean checkLockAction() {
        boolean result = false;
        lockAction = getIntent().getIntExtra("lock_action", -1);
        if (lockAction == 0
                || lockAction == 1
                || lockAction == 2) {
            // Actions 1 and 2 need an existing password
            if (lockAction == 0 || LockManager.getInstance().hasPassword(this)) {
                result = true;
            }
        } else {
            Logger.get().e("You must set your action to intent for start LockStylesActivity");
        }
        return result;
    }

    /**
     * Each call in this class passes exactly one true flag, so one indicator shows and GONE frees
     * the space of the others. The null check covers calls made before the views are found.
     */
    private void updateSelection(boolean showWpNum, boolean showPattern, boolean showIosNum) {
        if (wpStyleSelected != null && patternStyleSelected != null && iosStyleSelected != null) {
            wpStyleSelected.setVisibility(showWpNum ? View.VISIBLE : View.GONE);
            patternStyleSelected.setVisibility(showPattern ? View.VISIBLE : View.GONE);
            iosStyleSelected.setVisibility(showIosNum ? View.VISIBLE : View.GONE);
        }
    }

}
