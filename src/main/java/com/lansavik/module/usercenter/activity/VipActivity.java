/*
 * Lets a user buy a VIP membership from a screen with a three-page privilege carousel above two
 * purchase buttons. The buttons start with built-in default products, which are replaced by an
 * enabled, order-sorted list fetched from ProductApi. A click shows a progress dialog, remembers
 * the clicked view and calls purchase, which needs a cached user with a token. Without one,
 * purchase sends the user to LoginActivityNew with request code 17, and onActivityResult replays
 * the remembered click once login returns RESULT_OK. A successful payment syncs VIP state through
 * UserCenterPresenter and finishes the activity; a failure hides the dialog and then reroutes to
 * login, shows a toast, or opens a VipHintDialog.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.baseui.view.wp8.tab.PageIndicator;
import com.lansavik.common.log.Logger;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.dialog.VipHintDialog;
import com.lansavik.module.usercenter.pay.VipPayment;
import com.lansavik.module.usercenter.presenter.UserCenterPresenter;
import com.lansavik.module.usercenter.util.PayErrorReporter;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.modules.api.model.PayOrder;
import com.lansavik.modules.api.model.VipProduct;
import com.lansavik.modules.api.net.ProductApi;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.shua.sta.Statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class VipActivity extends BaseWpActivity implements View.OnClickListener {

    /**
     * Resource ids for one carousel page: its icon, its title and its description text.
     */
    public static class PageInfo {
        @DrawableRes
        public int iconRes;
        @StringRes
        public int titleRes;
        @StringRes
        public int messageRes;

        public PageInfo(int iconRes, int titleRes, int messageRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.messageRes = messageRes;
        }
    }

    /**
     * One privilege page. pageInfo is assigned by PrivilegePagerAdapter.getItem, which also stores
     * its ids in the arguments so a restored fragment can rebuild it; a fragment built any other
     * way has it null.
     */
    public static class PageFragment extends Fragment {

        PageInfo pageInfo;
        ImageView iconView;
        TextView titleView, messageView;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_vip_privilege, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            iconView = (ImageView) view.findViewById(R.id.image_page);
            titleView = (TextView) view.findViewById(R.id.vip_title);
            messageView = (TextView) view.findViewById(R.id.vip_message);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Rebuilds the page from the ids that getItem stored, for the case where the field is
            // null, such as a fragment recreated from saved state.
            if (pageInfo == null && getArguments() != null) {
                Bundle args = getArguments();
                pageInfo = new PageInfo(args.getInt("iconRes"), args.getInt("titleRes"),
                        args.getInt("messageRes"));
            }
            // The views were looked up in onViewCreated, which runs before this callback; each
            // null check covers a layout lacking that id.
            if (pageInfo != null) {
                if (iconView != null) {
                    iconView.setImageResource(pageInfo.iconRes);
                }
                if (titleView != null) {
                    titleView.setText(pageInfo.titleRes);
                }
                if (messageView != null) {
                    messageView.setText(pageInfo.messageRes);
                }
            }
        }
    }

    /**
     * Supplies the three fixed privilege pages. getCount returns 3 to match the pages array, so
     * getItem only receives positions 0 to 2.
     */
    public static class PrivilegePagerAdapter extends FragmentPagerAdapter {

        public PageInfo[] pages = new PageInfo[3];

        public PrivilegePagerAdapter(FragmentManager fm) {
            super(fm);
            pages[0] = new PageInfo(R.drawable.vip_ad,
                    R.string.uc_vip_privilege_1, R.string.uc_vip_privilege_1_des);
            pages[1] = new PageInfo(R.drawable.vip_free,
                    R.string.uc_vip_privilege_2, R.string.uc_vip_privilege_2_des);
            pages[2] = new PageInfo(R.drawable.vip_more,
                    R.string.uc_vip_privilege_3, R.string.uc_vip_privilege_3_des);
        }

        @Override
        public Fragment getItem(int position) {
            // Sets pageInfo directly on the new instance and also copies its ids into the
            // arguments, because a fragment recreated by the FragmentManager comes back with its
            // arguments but without the field.
            PageFragment fragment = new PageFragment();
            fragment.pageInfo = pages[position];
            Bundle args = new Bundle();
            args.putInt("iconRes", pages[position].iconRes);
            args.putInt("titleRes", pages[position].titleRes);
            args.putInt("messageRes", pages[position].messageRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    Button oneYearButton, twoYearButton;
    ViewPager pager;
    View debugButton;

    /**
     * The products the two buttons buy. setupViews sets them to defaults, and they are overwritten
     * when the fetched list has at least two entries.
     */
    VipProduct oneYearProduct, twoYearProduct;
    /**
     * The view from the latest onClick, kept so that onActivityResult can repeat that purchase
     * after login.
     */
    View lastClickedView;
    /**
     * Fixed label passed to every StatsTracker call for buy clicks, pay success and pay failure.
     */
    private String channel = "cn";
    /**
     * Created lazily on the first click and reused afterwards; it is not cancelable, so the user
     * waits for the payment outcome.
     */
    private WpProgressDialog dialog;
    /**
     * Subscription to the debug page-change buffer; it stays null outside debug builds.
     */
    private Subscription subscription;
    private Subscription productSubscription;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_vip);
        oneYearButton = (Button) findViewById(R.id.vip_1years);
        twoYearButton = (Button) findViewById(R.id.vip_2years);
        pager = (ViewPager) findViewById(R.id.pager);
        PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);

        debugButton = findView(R.id.debug);
        debugButton.setOnClickListener(this);

        // In debug builds, more than eight page changes within five seconds reveal the test purchase button.
        if (Logger.isDebug()) {
            // Each page selection pushes one item into the subject. buffer uses fixed,
            // back-to-back five-second windows, so selections split across two windows are not
            // added together.
            final PublishSubject subject = PublishSubject.create();
            final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    subject.onNext(1);
                }
            };
            pager.addOnPageChangeListener(pageListener);
            subscription = subject.buffer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Integer>>() {
                        @Override
                        public void call(List<Integer> objects) {
                            checkItems(objects);
                        }

                        public void checkItems(List<Integer> objects) {
                            if (objects.size() > 8) {
                                debugButton.setVisibility(View.VISIBLE);
                                // Completing the subject and removing the listener stop all
                                // further counting once the button is shown. The Subscription
                                // itself is still released in onDestroy.
                                subject.onCompleted();
                                pager.removeOnPageChangeListener(pageListener);
                            }
                        }
                    });
        }

        setTitle(R.string.uc_vip);

        pager.setAdapter(new PrivilegePagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);

        // Fetches products on the io scheduler and filters and sorts them there in map. The result
        // is delivered on the main thread, where the buttons and icon are updated.
        productSubscription = SubjectApi.create(ProductApi.class)
                .getVipProducts()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<VipProduct>, List<VipProduct>>() {
                    @Override
                    public List<VipProduct> call(List<VipProduct> productList) {
                        return filterProducts(productList);
                    }

                    public List<VipProduct> filterProducts(List<VipProduct> productList) {
                        // Disabled products are collected during the loop and removed after it,
                        // because removing inside the for-each would throw
                        // ConcurrentModificationException.
                        List<VipProduct> remove = new ArrayList<VipProduct>(2);
                        for (VipProduct product : productList) {
                            if (!product.isEnabled()) {
                                remove.add(product);
                            }
                        }
                        productList.removeAll(remove);
                        Collections.sort(productList, new Comparator<VipProduct>() {
                            @Override
                            public int compare(VipProduct o1, VipProduct o2) {
                                return compareByOrder(o1, o2);
                            }

                            public int compareByOrder(VipProduct o1, VipProduct o2) {
                                // Sorts by order, highest first: products with order 5, 3 and 7
                                // come out as 7, 5, 3.
                                return o2.order - o1.order;
                            }
                        });
                        return productList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<List<VipProduct>>() {
                    @Override
                    public void onNext(List<VipProduct> productList) {
                        applyProducts(productList);
                    }

                    public void applyProducts(List<VipProduct> productList) {
                        super.onNext(productList);
                        // With fewer than two enabled products, the buttons keep their defaults.
                        // Otherwise the highest-order product becomes the two-year choice and the
                        // next one the one-year choice. The two-year product's icon is loaded 51
                        // pixels wide, with its height scaled to keep the proportions.
                        if (productList.size() >= 2) {
                            twoYearProduct = productList.get(0);
                            oneYearProduct = productList.get(1);
                            oneYearButton.setText(oneYearProduct.title);
                            Picasso.with(hostActivity).load(twoYearProduct.iconUrl).resize(51, 0)
                                    .into((ImageView) findViewById(R.id.icon_vip_flag));
                            twoYearButton.setText(twoYearProduct.title);
                        }
                    }
                });

        // Built-in fallback products, used until a fetched list arrives. The fetch result reaches
        // onNext through a main-thread post, so it lands after these assignments and replaces
        // them.
        oneYearProduct = new VipProduct();
        oneYearProduct.title = getString(R.string.uc_buy_vip_one_year);
        oneYearProduct.productId = "1";
        oneYearProduct.price = 999;

        twoYearProduct = new VipProduct();
        twoYearProduct.productId = "2";
        twoYearProduct.price = 1399;
        twoYearProduct.title = getString(R.string.uc_buy_vip_two_year);

        oneYearButton.setOnClickListener(this);
        twoYearButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one page show under "total" and the source channel read from Statistics under
        // "other_vip".
        StatsTracker.getInstance().onVipPageShow("total");
        String otherChannel = Statistics.getInstance().getString("other_vip");
        StatsTracker.getInstance().onVipPageSource(otherChannel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the debug buffer timer and any pending product fetch from calling
        // back into the views of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (productSubscription != null) {
            productSubscription.unsubscribe();
            productSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The progress dialog is shown before every branch. Success and most errors hide it, while
        // the login paths leave it up until onActivityResult either retries or hides it.
        if (dialog == null) {
            dialog = new WpProgressDialog(hostActivity).cancelable(false);
        }
        dialog.showProgress();
        lastClickedView = v;
        if (v == oneYearButton) {
            purchase(oneYearProduct);
            StatsTracker.getInstance().onBuyOneYearClick(channel);
        } else if (v == twoYearButton) {
            purchase(twoYearProduct);
            StatsTracker.getInstance().onBuyTwoYearClick(channel);
        } else if (v == debugButton) {
            VipProduct product = new VipProduct();
            product.productId = "3";
            product.price = 1;
            purchase(product);
        }
    }

    public void navigateToLogin() {
        Statistics.getInstance().onEvent("vippage_skip");
        // Request code 17 is the one onActivityResult checks before retrying the remembered click.
        startActivityForResult(new Intent(this, LoginActivityNew.class), 17);
    }

    public UserInfo2 getCachedUser() {
        // Returns the user stored in the "users.db" LiteOrm database under the id saved in the
        // USER_ID preference. An empty or missing id returns null without opening the database.
        String userId = (String) PreferenceUtils
                .get(hostActivity, "USER_ID", "");
        if (userId != null && userId.length() > 0) {
            return LiteOrm.newSingleInstance(hostActivity, "users.db")
                    .queryById(userId, UserInfo2.class);
        }
        return null;
    }

    private void purchase(final VipProduct product) {
        // The order carries a fixed subject together with the product's id and price.
        final PayOrder myOrder = new PayOrder("桌面会员", product.productId, product.price);

        final UserInfo2 user = getCachedUser();
        // A payment only starts for a cached user with a non-empty token. Every other case goes to
        // login, and the click is replayed on return.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            myOrder.setToken(user.token);
            StatsTracker.getInstance().onPayStart(product.productId);
            new VipPayment(myOrder, hostActivity).pay()
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String o) {
                            // Local VIP state is synced before the activity finishes, so the
                            // status reflects the purchase.
                            new UserCenterPresenter().syncVipState(hostActivity);
                            showToast("支付成功");
                            hideDialog();
                            StatsTracker.getInstance().onPaySuccess(channel);
                            StatsTracker.getInstance().onProductPaid(product.productId);
                            finish();
                        }

                        @Override
                        public void onError(final Throwable e) {
                            // A 401 response sends the user to log in. The progress dialog stays
                            // up until onActivityResult handles the return.
                            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                navigateToLogin();
                            } else if (e instanceof VipPayment.PaymentUnavailableException) {
                                hideDialog();
                                showToastRes(R.string.vip_payment_unavailable);
                            } else {
                                // Any other failure is reported with the product's name, then
                                // logged and counted, and finally explained to the user in a
                                // VipHintDialog.
                                PayErrorReporter.report(
                                        getApplicationContext(),
                                        product.name);
                                hideDialog();
                                Logger.getInstance().e(e);
                                StatsTracker.getInstance().onPayFailed(channel);
                                new VipHintDialog(hostActivity).show();
                            }
                        }
                    });
        } else {
            navigateToLogin();
        }
    }

    void hideDialog() {
        if (dialog != null) {
            dialog.dismissProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17: returning from the login screen; retry the purchase that was clicked
        if (requestCode == 17) {
            // Without RESULT_OK or a remembered view, the progress dialog left by onClick is
            // dismissed instead of retrying.
            if (lastClickedView != null &&
                    resultCode == Activity.RESULT_OK) {
                onClick(lastClickedView);
            } else {
                hideDialog();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
