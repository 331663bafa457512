/*
 * setupViews builds the screen in code, a header and a list of rows, each tagged with an action
 * number, and all clicks go to onClick, which dispatches on that tag. bindUser fills the header
 * from the stored user and sets currentUser, which onClick reads. It runs at setup, on every
 * resume and on every UserEvent. Tags that onClick does not handle itself are passed on to
 * openByAction.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.user.event.UserEvent;
import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * The user center: the signed-in user (or a login entry) and the rows that open coins, messages,
 * tasks, VIP and the account settings. Rows that need a user lead to login without one.
 */
public class UserCenterActivity extends AbsUserCenterActivity implements View.OnClickListener {

    /**
     * These local actions start at 100 so they stay clear of the plain numbers (1, 3, 4, 6, 7)
     * passed to openByAction.
     */
    private static final int ACTION_VIP = 100;
    private static final int ACTION_USER = 101;
    private static final int ACTION_SHARE = 102;
    private static final int ACTION_TODAY_TASK = 103;

    private ImageView avatarView;
    private TextView nameView;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.usercenter_module_name);

        int pad = LocalDisplay.dp2px(16);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setTag(ACTION_USER);
        header.setOnClickListener(this);
        avatarView = new ImageView(this);
        avatarView.setImageResource(R.drawable.ic_avatar);
        header.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        nameView = new TextView(this);
        nameView.setTextSize(22);
        nameView.setPadding(pad, 0, 0, 0);
        header.addView(nameView);
        content.addView(header);

        // Plain numbers such as 1 reach openByAction unchanged through the last branch of onClick,
        // together with currentUser.
        addRow(content, R.string.uc_coins_get_title, 1);
        addRow(content, R.string.uc_my_msg, 3);
        addRow(content, R.string.uc_task, 4);
        addRow(content, R.string.uc_today_task, ACTION_TODAY_TASK);
        addRow(content, R.string.my_share, ACTION_SHARE);
        addRow(content, R.string.uc_vip, ACTION_VIP);
        addRow(content, R.string.uc_account_setting, 6);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        // It must follow the creation of nameView and avatarView, which it writes to.
        bindUser();
    }

    private void addRow(LinearLayout parent, int text, int action) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(20);
        int pad = LocalDisplay.dp2px(12);
        row.setPadding(0, pad, 0, pad);
        row.setTag(action);
        row.setOnClickListener(this);
        parent.addView(row);
    }

    private void bindUser() {
        UserInfo2 user = UserInfoLoader.getInstance().getUser(this);
        // A stored user that fails isUserValid is treated the same as no user.
        currentUser = isUserValid(user) ? user : null;
        if (currentUser == null) {
            nameView.setText(R.string.usercenter_login_title);
            avatarView.setImageResource(R.drawable.ic_avatar);
        } else {
            nameView.setText(currentUser.getDisplayName());
            loadAvatar(avatarView, currentUser.getAvatarUrl(), avatarSize);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps bindUser away from views that have not been built yet.
        if (nameView != null) {
            bindUser();
        }
    }

    /**
     * Delivered by the Otto bus, so the header follows sign-in and sign-out without waiting for a
     * resume.
     */
    @Subscribe
    public void onUserChanged(UserEvent event) {
        bindUser();
    }

    @Override
    public void onClick(View v) {
        // Every clickable view here has an Integer tag, so the unboxing cast holds.
        int action = (Integer) v.getTag();
        if (action == ACTION_USER) {
            // The header leads to 7 when signed out and to 6, the same as the account settings
            // row, when signed in.
            openByAction(this, currentUser, currentUser == null ? 7 : 6);
        } else if ((action == ACTION_SHARE || action == ACTION_TODAY_TASK) && currentUser == null) {
            // Share and today's task need a user, so without one they take the header's signed-out
            // route, 7.
            openByAction(this, null, 7);
        } else if (action == ACTION_SHARE || action == ACTION_TODAY_TASK) {
            startActivity(new Intent(this, action == ACTION_SHARE ? ShareActivity.class : TodayTaskActivity.class));
        } else if (action == ACTION_VIP) {
            // Without userCenterService, the VIP row does nothing.
            if (userCenterService != null) {
                userCenterService.openVipCenter(this);
            }
        } else {
            openByAction(this, currentUser, action);
        }
    }
}
