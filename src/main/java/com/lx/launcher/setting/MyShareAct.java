/*
 * Shows the signed-in user's share statistics. onCreate sends a user who is not signed in to the
 * login module and finishes; otherwise it picks colors from the cached theme, binds the views and
 * fills in the nickname and zeroed counters. bindUser sets loaded, so onResume starts the share
 * request only after setup has completed. MyShareLoadCallback, MyShareClickListener and
 * MyShareSearchClickListener receive this activity and work through its package-visible fields.
 */
package com.lx.launcher.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.http.ThemeUserRequest;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;

public class MyShareAct extends NoSearchAct {

    private int textColor;
    private int backgroundColor;
    private int theme;

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView searchText;
    TextView nickView;
    TextView downloadTimesView;
    TextView useTimesView;
    TextView passView;
    TextView checkView;
    TextView notPassView;
    private Button searchButton;
    private TextView passTitleView;
    private TextView checkTitleView;
    private TextView notPassTitleView;

    String nick;
    com.lansavik.login.account.AccountStorage loginUser;
    boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result stays RESULT_CANCELED unless later code sets another.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.act_my_share);

        // Finishing right after starting login means this page is not shown to a user who is not
        // signed in.
        if (!com.lansavik.login.account.LoginUtils.isLoggedIn(this)) {
            ServiceLocator.getModule("usercenter", UserCenterService.class).login(this);
            finish();
            return;
        }

        theme = new AdCache(this).getTheme();
        // Themes 1 and 2 both give white text on black, 0 gives black on white, and any other
        // value leaves both colors at 0.
        if (theme == 1) {
            textColor = Color.WHITE;
            backgroundColor = Color.BLACK;
        } else if (theme == 2) {
            textColor = Color.WHITE;
            backgroundColor = Color.BLACK;
        } else if (theme == 0) {
            textColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }

        loginUser = com.lansavik.login.account.AccountStorage.getInstance(this);
        initViews();
        bindUser();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        nickView = (TextView) findViewById(R.id.tv_nick);
        downloadTimesView = (TextView) findViewById(R.id.tv_download_times);
        useTimesView = (TextView) findViewById(R.id.tv_use_times);
        passView = (TextView) findViewById(R.id.tv_pass);
        checkView = (TextView) findViewById(R.id.tv_check);
        notPassView = (TextView) findViewById(R.id.tv_notpass);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchText = (TextView) findViewById(R.id.btn_search_text);
        passTitleView = (TextView) findViewById(R.id.tv_pass_title);
        checkTitleView = (TextView) findViewById(R.id.tv_check_title);
        notPassTitleView = (TextView) findViewById(R.id.tv_notpass_title);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        Button moreButton = (Button) findViewById(R.id.btn_show_more);

        rootLayout.setBackgroundColor(backgroundColor);
        titleView.setTextColor(textColor);
        nickView.setTextColor(textColor);
        searchText.setTextColor(textColor);
        downloadTimesView.setTextColor(textColor);
        useTimesView.setTextColor(textColor);
        passView.setTextColor(Color.CYAN);
        checkView.setTextColor(Color.CYAN);
        notPassView.setTextColor(Color.RED);
        // Any non-zero theme uses the dark bottom bar and the white button drawables.
        if (theme != 0) {
            bottomLayout.setBackgroundColor(Color.parseColor("#313131"));
            searchButton.setBackgroundResource(R.drawable.re_person_w);
            moreButton.setBackgroundResource(R.drawable.more_btn_w);
        } else {
            bottomLayout.setBackgroundColor(Color.parseColor("#dddddd"));
            searchButton.setBackgroundResource(R.drawable.re_person_b);
            moreButton.setBackgroundResource(R.drawable.more_btn_b);
        }

        // Each count and its title share one listener, so tapping either opens the same action.
        passView.setOnClickListener(clickListener);
        checkView.setOnClickListener(clickListener);
        notPassView.setOnClickListener(clickListener);
        passTitleView.setOnClickListener(clickListener);
        checkTitleView.setOnClickListener(clickListener);
        notPassTitleView.setOnClickListener(clickListener);

        searchButton.setOnClickListener(new MyShareSearchClickListener(this));
    }

    /**
     * Counters start at "0" and nick is empty until MyShareLoadCallback fills them in; loaded
     * marks setup as done.
     */
    private void bindUser() {
        loaded = true;
        nick = "";
        // Shown as the nickname followed by the user id in parentheses.
        nickView.setText(loginUser.getNickname() + "(" + loginUser.getUserId() + ")");
        downloadTimesView.setText("0");
        useTimesView.setText("0");
        passView.setText("0");
        checkView.setText("0");
        notPassView.setText("0");
    }

    /**
     * Sends the share request; MyShareLoadCallback receives the answer.
     */
    private void loadShares() {
        new ThemeUserRequest(this, "http://wallpaper.example/wp8/ThemeUser.aspx", "").setCallback(
                new MyShareLoadCallback(this)).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new request is sent on every resume, so the counts refresh each time the page returns
        // to the foreground.
        if (loaded) {
            loadShares();
        }
    }

    private View.OnClickListener clickListener = new MyShareClickListener(this);
}
