/*
 * Shows the user's VIP status with a renew button above an embedded VipDetailFragment. The status
 * is reloaded on each onStart and on each VipCheckedEvent from the bus. Each reload cancels any
 * pending one, loads the user through UserInfoLoader and calls refreshVipInfo. refreshVipInfo
 * reads expiry, validity and trial state from the injected UserCenterState and updates the views
 * on the UI thread. The first back press shows a VipHintDialog and is consumed; confirming that
 * dialog finishes the activity.
 */
package com.lansavik.module.usercenter.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.dialog.VipHintDialog;
import com.lansavik.module.usercenter.navigation.UserCenterNavigator;
import com.lansavik.module.usercenter.presenter.UserCenterPresenter;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.modules.vip.event.VipCheckedEvent;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class VipDetailActivity extends BaseWpActivity implements View.OnClickListener {

    WpTextView userView;
    WpTextView outdateView;
    Button renewButton;
    /**
     * vipService and accountService are filled by ServiceLocator.inject in setupViews, so they can
     * only be used after that call.
     */
    @Bind(name = "usercenter")
    UserCenterService vipService;
    private UserInfo2 userInfo;
    @Bind(name = "usercenter")
    private UserCenterState accountService;
    private Subscription subscription;
    /**
     * Only ever set to true, in refreshVipInfo; nothing clears it during the life of this
     * instance.
     */
    private boolean outdated = false;
    /**
     * Reset in onCreate; once it is true, later back presses fall through to the default handling.
     */
    private boolean exitDialogShown = false;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void setupViews() {
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_vip_detail);
        userView = (WpTextView) findView(R.id.user);
        outdateView = (WpTextView) findView(R.id.outdate);
        renewButton = (Button) findView(R.id.renew);
        renewButton.setVisibility(View.GONE);
        renewButton.setOnClickListener(this);

        // commitNow attaches the fragment synchronously, so it exists before setupViews returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new VipDetailFragment())
                .commitNow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_vip_detail));
        BusProvider.getInstance().register(this);

        // A successful first load only triggers a VIP sync. On error the views are still
        // refreshed, which shows the login prompt if no user has been loaded yet.
        UserInfoLoader.getInstance().load(this).subscribe(new ResultSubscriber<UserInfo2>() {
            @Override
            public void onNext(UserInfo2 user) {
                onUserLoaded(user);
            }

            public void onUserLoaded(UserInfo2 user) {
                recordVipCheck();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshVipInfo();
            }
        });
        exitDialogShown = false;
    }

    private void recordVipCheck() {
        // Observable.empty completes at once, so onCompleted runs the sync on the computation
        // scheduler, off the main thread.
        Observable.empty()
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResultSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        new UserCenterPresenter().syncVipState(hostActivity);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Subscribe
    public void onVipChecked(VipCheckedEvent event) {
        // Cancels a previous reload so that only the latest result writes userInfo. The event
        // argument is never read, which lets onStart pass null.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = UserInfoLoader.getInstance().load(this).subscribe(new ApiSubscriber<UserInfo2>() {
            @Override
            public void onNext(UserInfo2 userInfo2) {
                onUserInfo(userInfo2);
            }

            public void onUserInfo(UserInfo2 userInfo2) {
                VipDetailActivity.this.userInfo = userInfo2;
                refreshVipInfo();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back key-down is intercepted. Returning true consumes it, so the activity
        // stays open until the dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && !exitDialogShown) {
            new VipHintDialog(hostActivity).setOnConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).display();
            exitDialogShown = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        onVipChecked(null);
    }

    private void refreshVipInfo() {
        // The expiry milliseconds are formatted as year-month-day in the default locale. A trial
        // VIP gets a fixed hint instead of the date.
        long expire = accountService.getVipExpireTime();
        if (!accountService.isVipValid()) {
            outdated = true;
        }

        final String expireDate = dateFormat.format(new Date(expire));
        final String msg;
        if (!accountService.isTrialVip()) {
            msg = getString(R.string.vip_duration) + expireDate;
        } else {
            msg = getString(R.string.hint_vip_play_duration);
        }
        // The views are updated through runOnUiThread, so this method can be reached from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no user loaded, the screen shows the login-to-try prompt, clears the expiry
                // line and labels the button as a free trial.
                if (userInfo == null) {
                    userView.setText(R.string.tip_vip_login_to_try);
                    userView.setTextColor(0xFFFF4848);
                    outdateView.setText("");
                    renewButton.setText(R.string.uc_vip_free_try);
                } else {
                    renewButton.setText(R.string.vip_rename);
                    if (!outdated) {
                        userView.setText(getString(R.string.vip_hello, userInfo.getDisplayName()));
                        ColorUtils.applyThemeColor((Themeable) userView);
                    } else {
                        userView.setText(getString(R.string.vip_hello_outdate, userInfo.getDisplayName()));
                        userView.setTextColor(0xFFFF4848);
                    }
                    outdateView.setText(msg);
                }
                if (outdated) {
                    renewButton.setVisibility(View.VISIBLE);
                } else {
                    renewButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A loaded user with an injected service starts the purchase; in every other case the
        // login screen opens instead.
        if (v == renewButton) {
            if (userInfo != null && vipService != null) {
                vipService.startBuyVip(hostActivity);
            } else {
                UserCenterNavigator.from(hostActivity).openLogin();
            }
        }
    }
}
