/*
 * Shows the user's coin balance above a two-tab pager, with links to the coin records and the coin
 * rules. The balance is fetched from SubjectApi on each onStart and again whenever a
 * CoinsChangedEvent arrives on the bus registered in onCreate. Each fetch unsubscribes the one
 * before, so only the latest reply sets the count. The records and help clicks open CommonActivity
 * with the matching fragment and its title under "fragmentCategory".
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.TabLayout;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.usercenter.event.CoinsChangedEvent;
import com.lansavik.modules.usercenter.model.UserInfo2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoinsCenterActivity extends BaseWpActivity
        implements View.OnClickListener {

    private Subscription coinSubscription;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_coins_center_v2);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.pagerTab);
        pager.setAdapter(new CoinsPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(pager);

        findViewById(R.id.coinRecords)
                .setOnClickListener(this);

        findViewById(R.id.coinHelp)
                .setOnClickListener(this);

        // Starting with the user-task action selects the second page, which holds
        // TaskListFragment.
        if("com.lansavik.modules.usercenter.ACTION_USER_TASK".equals(getIntent().getAction())) {
            pager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisible(false);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.coinHelp) {
            Bundle args = new Bundle();
            args.putString("fragmentCategory", getString(R.string.uc_coins_rules));
            CommonActivity.start(hostActivity, CoinsRulesFragment.class.getName(), args);
        } else if(v.getId() == R.id.coinRecords) {
            Bundle args = new Bundle();
            args.putString("fragmentCategory", getString(R.string.uc_coins_records));
            CommonActivity.start(hostActivity, CoinsRecordFragment.class.getName(), args);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calls the bus handler directly with null, which it never reads, so each return to the
        // screen refreshes the balance.
        onCoinChanged(null);
    }

    private void updateCoinsAmount(int value) {
        TextView coinsAmount = (TextView) findView(R.id.tv_coins_amount);
        // Values of five digits or more, such as 10000, shrink the text to size 30.
        if (value > 9999) {
            coinsAmount.setTextSize(30);
        }
        coinsAmount.setText(String.valueOf(value));
    }

    @Subscribe
    public void onCoinChanged(CoinsChangedEvent event) {
        // Unsubscribes the previous fetch first, so an earlier, slower reply cannot overwrite a
        // newer balance.
        if (coinSubscription != null) {
            coinSubscription.unsubscribe();
        }
        coinSubscription = SubjectApi.getInstance().getCoinInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiResponse<UserInfo2>>() {

                    @Override
                    public void onNext(ApiResponse<UserInfo2> result) {
                        // The balance comes from the coins field of the response's data.
                        updateCoinsAmount(result.data.coins);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Stops any fetch still running so its reply does not reach the destroyed views.
        if (coinSubscription != null) {
            coinSubscription.unsubscribe();
        }
    }

    private class CoinsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once in the constructor and returned by index, so getItem(0)
         * gives GoodsFragment and getItem(1) gives TaskListFragment. The titles are read from
         * resources when the adapter is built.
         */
        Fragment[] fragments = new Fragment[2];

        String[] pageTitles = new String[]{
                getString(R.string.uc_coins_task_title),
                getString(R.string.uc_coins_get_title)
        };
        public CoinsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new GoodsFragment();
            fragments[1] = new TaskListFragment();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
