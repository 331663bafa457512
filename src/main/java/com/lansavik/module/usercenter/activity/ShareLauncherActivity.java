/*
 * Shows the share reward screen: a banner, a share count, a pager of reward plans and a tool
 * panel. loadShareInfo zips the share info request with the share tools request and puts the tool
 * list into the info when both succeed. The result is shown on the main thread. A 401 from that
 * request or from the exchange request opens the login screen. One subscription field guards
 * against overlapping loads and is released in onDestroy.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.CirclePageIndicator;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.general.AppUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.api.model.ShareInfo;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.rest.ShareApi;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.usercenter.model.UserInfo2;

import java.util.List;
import java.util.regex.Pattern;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import z.hol.view.style.Foreground;

public class ShareLauncherActivity extends BaseWpActivity implements View.OnClickListener, ShareToolPanel.Listener {

    private TextView shareSizeText;
    private UserInfo2 userInfo;
    /**
     * Holds the current share-info load; loadShareInfo starts a new one only when this is null or
     * already unsubscribed.
     */
    private Subscription subscription;

    @Override
    protected void setupViews() {
        setWpLayoutEnabled(false);
        setContentView(R.layout.layout_share_launcher);
        shareSizeText = (TextView) findViewById(R.id.text_share_size);
        // Starts at a count of 0 until showShareInfo replaces it with the server's shareCount.
        shareSizeText.setText(getString(R.string.uc_share_size, 0));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before user info is known; onResume may trigger another load once the
        // user arrives.
        loadShareInfo();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is fetched only while it is still null, so later resumes skip this; the onNext
        // handler stores the user and calls loadShareInfo, which does nothing if a load is still
        // in flight.
        if (userInfo == null) {
            UserInfoLoader.getInstance().load(this).subscribe(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    setUserInfo((UserInfo2) o);
                }

                public void setUserInfo(UserInfo2 userInfo) {
                    ShareLauncherActivity.this.userInfo = userInfo;
                    loadShareInfo();
                }
            });
        }
    }

    private void loadShareInfo() {
        if (subscription == null || subscription.isUnsubscribed()) {
            // The tools request asks for type 2 when AppUtils.isAvailable(hostActivity) is true
            // and type 1 otherwise.
            ShareApi api = SubjectApi.create(ShareApi.class);
            // combine the share info with the tool panel config
            subscription = api.getShareInfo().zipWith(api.getShareTools(AppUtils.isAvailable(hostActivity) ? 2 : 1),
                    new Func2<ApiResponse<ShareInfo>, ApiResponse<String>, ApiResponse<ShareInfo>>() {
                        @Override
                        public ApiResponse<ShareInfo> call(ApiResponse<ShareInfo> response, ApiResponse<String> toolsResponse) {
                            // Tools are merged only when both responses succeed; otherwise the
                            // info response is passed on without tools.
                            if (response.isSuccess() && toolsResponse.isSuccess()) {
                                ShareInfo info = response.data;
                                info.tools = toolsResponse.data;
                            }
                            return response;
                        }
                    }
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse<ShareInfo>) o);
                        }

                        public void handleResponse(ApiResponse<ShareInfo> response) {
                            // Only status 1 fills the screen; other statuses leave the placeholder
                            // state as it is.
                            if (response.status == 1) {
                                showShareInfo(response.data);
                            }
                        }

                        @Override
                        public void onError(HttpException e) {
                            // Only HTTP 401 is acted on; other HTTP errors leave the screen
                            // unchanged.
                            if (e.code() == 401) {
                                openLogin();
                            }

                        }

                    });
        }
    }

    @Override
    public boolean onBannerClick(View v) {
        // Returns true and opens login when no user is known, reporting the click as handled; with
        // a user it returns false.
        boolean handle= false;
        if (userInfo == null) {
            openLogin();
            handle = true;
        }
        return handle;
    }

    private void showShareInfo(ShareInfo info) {
        // A new panel wrapper is built over the same container each time info is shown, for
        // example again after an exchange.
        ShareToolPanel panel = new ShareToolPanel((ViewGroup) findView(R.id.shareToolPanel));
        panel.setItems(info.tools);
        panel.setListener(this);
        panel.setActivity(hostActivity);

        // A target height of 0 with half the screen width lets Picasso keep the banner's aspect
        // ratio.
        Picasso.with(hostActivity).load(info.bannerUrl)
                .resize(LocalDisplay.getScreenWidth() / 2, 0)
                .placeholder(R.drawable.pic_share_banner)
                .into((ImageView) findViewById(R.id.banner));

        shareSizeText.setText(getString(R.string.uc_share_size, info.shareCount));
        // Colors each digit in the count text with the accent color, so in "12 shares" both 1 and
        // 2 are highlighted.
        Foreground.addForeground(shareSizeText, Pattern.compile("\\d"), ColorUtils.getInstance().getAccentColor());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PlanPagerAdapter(info.plans));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        findViewById(R.id.exchange).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ShareApi api = SubjectApi.create(ShareApi.class);
        // This request is not stored in the subscription field, so it does not block or get
        // cancelled with loadShareInfo.
        api.exchange().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber() {

            @Override
            public void onNext(Object o) {
                handleExchangeResult((ApiResponse<Integer>) o);
            }
            public void handleExchangeResult(ApiResponse<Integer> response) {
                // On success the toast shows the returned number and the share info is reloaded;
                // errorCode 300 shows the failure toast, and other errors are silent.
                if (response.isSuccess()) {
                    showToast(getString(R.string.uc_share_exchange_success, response.data));
                    loadShareInfo();
                } else if (response.errorCode == 300) {

                    showToastRes(R.string.uc_share_exchange_fail);
                }
            }

            @Override
            public void onError(HttpException e) {
                if(e.code()==401){
                    openLogin();
                }
            }
        });
    }

    private void openLogin() {
        Intent intent = new Intent(hostActivity, LoginActivityNew.class);
        hostActivity.startActivity(intent);
    }

    class PlanPagerAdapter extends PagerAdapter {
        List<ShareInfo.Plan> plans;

        /**
         * The adapter reads the given plan list directly for both page count and page content.
         */
        public PlanPagerAdapter(List<ShareInfo.Plan> plans) {
            this.plans = plans;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh, filled from the plan at that position and added to the
            // container; the view itself is the key object returned to the pager.
            View page = LayoutInflater.from(ShareLauncherActivity.this)
                    .inflate(R.layout.item_share_plan, container, false);
            TextView title = (TextView) page.findViewById(R.id.title);
            TextView subTitleView = (TextView) page.findViewById(R.id.subTitle);
            title.setText(plans.get(position).title);
            subTitleView.setText(plans.get(position).subTitle);
            Foreground.addForeground(subTitleView, Pattern.compile("\\d"), ColorUtils.getInstance().getAccentColor());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view, so identity is the correct match.
            return view == object;
        }
    }
}
