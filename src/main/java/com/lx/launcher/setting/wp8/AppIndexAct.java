/*
 * Builds a one-page screen with a switch for the app-list header and, below it, a two-choice style
 * dropdown, both backed by AppSetting. The saved switch state decides whether the dropdown and its
 * title are visible. Toggling the switch stores the new state and shows or hides both rows through
 * changeState. Picking a style writes the bold flag only once the dropdown reports it has
 * collapsed.
 */
package com.lx.launcher.setting.wp8;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.cfg.AppSetting;
import com.lx.launcher.views.SeekButton;

public class AppIndexAct extends ViewPageAct {
    private LinearLayout mContentView = null;
    private AppSetting mAppSetting = null;

    @Override
    protected void initData() {
        mTitleBar.setText(R.string.wp8_navigation);
        mContentView = new LinearLayout(this);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mAppSetting = new AppSetting(this);
        setupViews();
        addPage(getString(R.string.wp8_navigation), mContentView);
    }

    private void setupViews() {
        // Base spacing is 12 scaled by ViewHelper.getDimension; the titles use half of it on the
        // left and the full value above and below.
        int padding = Math.round(ViewHelper
                .getDimension(AppIndexAct.this, 12));

        TextView skinTitle = new TextView(AppIndexAct.this);
        skinTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        skinTitle.setPadding(padding / 2, padding, 0, padding);
        skinTitle.setText(R.string.navigation_bg_style);
        skinTitle.setTextColor(0xFF535353);
        skinTitle.setTextSize(16f);
        // The order of these ids matters: index 0 is the bold style, so a stored true maps to 0
        // and false maps to 1 for the initial select.
        int[] bgs = new int[] { R.string.navigation_bg_blod,
                R.string.navigation_bg_box };
        int selected;
        if (mAppSetting.isAppIndexBlod())
            selected = 0;
        else
            selected = 1;
        DropDowmLinearLayout skinContent = new DropDowmLinearLayout(
                AppIndexAct.this, null);
        skinContent.setItems(bgs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null
                        && parent instanceof DropDowmLinearLayout) {
                    DropDowmLinearLayout skinContent = (DropDowmLinearLayout) parent;
                    skinContent.select(v.getId());
                }

                // The style is stored only when the dropdown reports collapsed after select() has
                // run.
                if (((DropDowmLinearLayout) parent).isCollapsed()) {
                    // The item's view id is compared with the bold string id; any other id stores
                    // false, which means the box style.
                    boolean blod = (v.getId() == R.string.navigation_bg_blod);
                    mAppSetting.setAppIndexBlod(blod);
                }

            }
        });
        skinContent.select(selected, false);

        LinearLayout item = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_set_item_wp8, null);
        item.setPadding(0, 0, padding, 0);
        TextView header = (TextView) item.findViewById(R.id.set_item_text);
        header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        header.setPadding(padding / 2, padding, 0, padding);
        header.setText(R.string.navigation);
        header.setTextColor(0xFF535353);
        header.setTextSize(16f);
        TextView footer = (TextView) item.findViewById(R.id.set_item_about);
        footer.setTextColor(mTitleColorValue);
        footer.setPadding(padding, 0, 0, 0);
        // The saved header flag drives the footer text, the switch position and the dropdown
        // visibility, so all three start out in agreement.
        boolean isOpen = mAppSetting.isShowAppListHeader();
        if (isOpen) {
            footer.setText(getString(R.string.open));
        } else {
            footer.setText(getString(R.string.close));
        }
        changeState(skinTitle, skinContent, isOpen);
        SeekButton view = (SeekButton) item.findViewById(R.id.set_item_btn);
        view.setVisibility(View.VISIBLE);
        view.setState(isOpen);
        view.setFitColor(mDeskSet.getThemeColor());
        // A nonzero theme paper gives the switch theme color 20, and zero gives 10.
        if (mDeskSet.getThemePaper() != 0)// 黑色主题
        {
            view.setThemeColor(20);
        } else {
            view.setThemeColor(10);
        }
        view.setOnTouchOverListener(new SeekButton.OnTouchOverListener() {

            @Override
            public void onTouchOver(SeekButton view, boolean up) {
                // up is the switch's new state; it is saved first, then the style rows are shown
                // for true or removed from the layout for false.
                mAppSetting.setThemeAppListHeader(up);
                changeState(skinTitle, skinContent, up);
            }
        });
        // On screen, the rows appear in this order: the header switch, then the style title, then
        // the dropdown.
        mContentView.addView(item);
        mContentView.addView(skinTitle);
        mContentView.addView(skinContent);
    }

    /**
     * GONE is used rather than INVISIBLE, so hidden rows take no space in the vertical list.
     */
    private void changeState(View skinTitle, View skinContent, boolean up) {
        int state;
        if (up) {
            state = View.VISIBLE;
        } else {
            state = View.GONE;
        }

        skinTitle.setVisibility(state);
        skinContent.setVisibility(state);
    }
}
