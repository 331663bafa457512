/*
 * Wraps the lock-screen notification list with a clear-all button. initView inflates the layout
 * and makes this view the list's ListCallback. It also passes the constructor context to the list
 * for tap handling, then runs refresh, which reloads the button icon and rebuilds the list. Each
 * rebuild calls setClearAllVisible to show the button or remove it.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.lockscreen.R;

public class LockNotification extends LinearLayout implements LockListView.ListCallback {

    private LockListView listView;
    private ImageView clearAllButton;

    public LockNotification(Context context) {
        super(context);
        initView(context);
    }

    public LockNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockNotification(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_notification_list, this, false);
        addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView = (LockListView) findViewById(R.id.notification_list);
        clearAllButton = (ImageView) findViewById(R.id.img_clear_all);
        listView.setCallBack(this);
        // The list's tap handler passes items to this context only when it is a KeyguardActivity.
        listView.setContext(context);
        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearAllClicked();
            }
        });
        refresh();
    }

    public void refresh() {
        loadClearIcon();
        listView.resetView();
    }

    public void getCount() {
    }

    private void onClearAllClicked() {
        // INVISIBLE keeps the button's space while clearing, unlike the GONE that
        // setClearAllVisible uses for an empty list.
        clearAllButton.setVisibility(INVISIBLE);
        listView.clearAll();
    }

    private void loadClearIcon() {
        // Loads the delete icon resized to 34dp square. It runs on every refresh and on every
        // visibility change from the list.
        Picasso.with(getContext()).load(R.drawable.keyguard_lockscreen_notification_delete)
                .resize(LocalDisplay.dp2px(34), LocalDisplay.dp2px(34)).into(clearAllButton);
    }

    @Override
    public void setClearAllVisible(boolean visible) {
        loadClearIcon();
        clearAllButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
