/*
 * Shows the VIP features as a three-column grid of seven icon tiles. Each tap first calls
 * showVipRequiredDialog. For an account without a valid VIP, that method shows a dialog offering a
 * purchase and the tap goes no further. For a valid VIP the tile opens its feature, either by
 * launching its intent action or by matching its title resource to one of the injected services.
 * onResume refreshes the renewal flag and the loaded user, which decide the dialog's wording.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.font.FontMarketService;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.themecut.ThemeCutService;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.shua.sta.Statistics;

import java.util.ArrayList;
import java.util.List;

public class VipDetailFragment extends BaseFragment {

    @Bind(name = "usercenter")
    UserCenterService vipService;
    RecyclerView ruleList;

    /**
     * Holds the icon and title views of one tile.
     */
    private class VipRuleHolder extends BaseViewHolder {

        ImageView iconView;
        TextView titleView;

        public VipRuleHolder(View v) {
            super(v);
            iconView = (ImageView) ViewFinder.find(v, R.id.icon);
            titleView = (TextView) ViewFinder.find(v, R.id.title);
        }
    }

    /**
     * Binds FeatureItem tiles. createHolder reads both itemSize and clickListener, so each holder
     * uses whatever values they hold at the moment it is created.
     */
    private class VipRuleAdapter extends ListUtils {

        private int itemSize;
        private BaseViewHolder.OnItemClickListener clickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VipRuleHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createHolder(parent, type);
        }

        public VipRuleAdapter(Context context, List<FeatureItem> items) {
            super(context, items);
        }

        public VipRuleHolder createHolder(ViewGroup parent, int type) {
            VipRuleHolder holder = new VipRuleHolder(inflater.inflate(
                    R.layout.item_vip_rule, parent, false));
            holder.setItemClickListener(holder.itemView, clickListener);

            // Forces the icon into an itemSize square so that the three columns line up.
            ViewGroup.LayoutParams params = holder.iconView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;

            return holder;
        }

        public void bindHolder(VipRuleHolder holder, int position) {
            FeatureItem couponViewData = (FeatureItem) dataList.get(position);
            // Loads the drawable through Picasso, resized to the same square that createHolder set
            // on the view.
            Picasso.with(context).load(couponViewData.iconRes).resize(itemSize, itemSize)
                    .into(holder.iconView);
            holder.titleView.setText(couponViewData.titleRes);
        }
    }

    /**
     * One tile: its icon and title resource ids, plus an optional intent action. Tiles with an
     * action open it directly; the others are dispatched by their title.
     */
    private class FeatureItem {

        int iconRes;
        int titleRes;
        String action;

        public FeatureItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public FeatureItem(int iconRes, int titleRes, String action) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.action = action;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_features;
    }

    @Bind(name = "configure")
    private LockConfig configureService;
    @Bind(name = "fontmarket")
    private FontMarketService fontMarketService;
    @Bind(name = "themes")
    private ThemeService themesService;
    @Bind(name = "wallpaper")
    private WallpaperNavigator wallpaperService;
    @Bind(name = "themeCut")
    private ThemeCutService themeCutService;
    @Bind(name = "usercenter")
    private UserCenterState accountService;
    private boolean needRenewal = false;
    private UserInfo2 userInfo;

    @Override
    protected void initData() {
        // inject must run before any bound service is used. findView relies on the layout from
        // getLayoutId.
        ServiceLocator.inject(this);
        ruleList = (RecyclerView) findView(R.id.rule_list);
        setupRules();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ever set to true here; nothing clears it within this fragment instance.
        if (!accountService.isVipValid()) {
            needRenewal = true;
        }

        // userInfo stays null until this load delivers, and showVipRequiredDialog treats null as
        // not logged in.
        UserInfoLoader.getInstance().load(getContext()).subscribe(new ApiSubscriber<UserInfo2>() {
            @Override
            public void onNext(UserInfo2 user) {
                onUserLoaded(user);
            }

            public void onUserLoaded(UserInfo2 user) {
                userInfo = user;
            }
        });
    }

    private void setupRules() {
        final List<FeatureItem> items = new ArrayList<>(4);
        items.add(new FeatureItem(R.drawable.ic_vip_feature_1, R.string.uc_vip_function_1));
        items.add(new FeatureItem(R.drawable.ic_vip_feature_2,
                R.string.uc_vip_function_2, "com.lansavik.action.ICON_MARKET"));
        items.add(new FeatureItem(R.drawable.ic_vip_feature_3, R.string.uc_vip_function_3));
        items.add(new FeatureItem(R.drawable.ic_vip_feature_4, R.string.uc_vip_function_4));
        items.add(new FeatureItem(R.drawable.ic_vip_feature_5, R.string.uc_vip_function_5));
        items.add(new FeatureItem(R.drawable.ic_vip_feature_6, R.string.uc_vip_function_6));
        items.add(new FeatureItem(R.drawable.ic_vip_feature_7, R.string.uc_vip_function_7));

        VipRuleAdapter adapter = new VipRuleAdapter(getContext(), items);
        // Tile size is the screen width minus four 16dp gaps, split across three columns. On a
        // 1080-pixel screen where 16dp is 48 pixels, that gives (1080 - 96 - 96) / 3 = 296 pixels.
        adapter.itemSize = (LocalDisplay.getScreenWidth()
                - 2 * LocalDisplay.dp2px(16f)
                - 2 * LocalDisplay.dp2px(16f)) / 3;
        ruleList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ruleList.addItemDecoration(new SpacesItemDecorationPro(
                LocalDisplay.dp2px(16f), 3));
        ruleList.setAdapter(adapter);
        // Holders capture this listener in createHolder, so it has to be set before the first
        // holders are created.
        adapter.clickListener = new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder itemHolder) {
                if (!showVipRequiredDialog()) {
                    // The adapter position indexes the same items list that was handed to the
                    // adapter.
                    FeatureItem couponViewData = items.get(itemHolder.getAdapterPosition());
                    // Only the second tile carries an action; the rest are matched by title id,
                    // and a title with no branch does nothing.
                    if (TextUtils.isEmpty(couponViewData.action)) {
                        if (couponViewData.titleRes == R.string.uc_vip_function_1) {
                            if (themeCutService != null) {
                                themeCutService.openThemeCut(getActivity());
                            }
                        } else if (couponViewData.titleRes == R.string.uc_vip_function_3) {
                            Statistics.getInstance().onEvent("vip");
                            fontMarketService.openFontMarket(getActivity());
                        } else if (couponViewData.titleRes == R.string.uc_vip_function_5) {
                            if (configureService != null) {
                                configureService.openSettings(getContext());
                            }
                        } else if (couponViewData.titleRes == R.string.uc_vip_function_6) {
                            themesService.openThemes((Context) getActivity());
                        } else if (couponViewData.titleRes == R.string.uc_vip_function_7) {
                            wallpaperService.openWallpapers(getActivity(), 122, 0);
                        }
                    } else {
                        // Starts an implicit intent built from the action string alone.
                        startActivity(new Intent(couponViewData.action));
                    }
                }
            }
        };
    }

    /**
     * Shows a dialog offering to buy or renew VIP when the current account is not a valid VIP.
     *
     * @return true if the dialog was shown
     */
    private boolean showVipRequiredDialog() {
        // The message depends on the user: no loaded user gets the join-now text and button, a
        // user needing renewal gets the renewal text, and any other case keeps the generic
        // need-VIP text with the renewal button label.
        int tips = R.string.global_tip_need_vip;
        if (!accountService.isVipValid()) {
            String actionText;
            if (userInfo == null) {
                tips = R.string.msg_no_vip_join_now;
                actionText = getString(R.string.action_get_vip_now);
            } else if (needRenewal) {
                tips = R.string.global_msg_need_renewal_vip;
                actionText = getString(R.string.global_tip_need_renewal_vip);
            } else {
                actionText = getString(R.string.global_tip_need_renewal_vip);
            }
            new WpDialog.WpDialogBuilder(getContext())
                    .setTitle(R.string.global_dialog_title)
                    .setMessage(tips)
                    .setNegativeButton(R.string.rating_late, null)
                    .setPositiveButton(actionText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button starts the purchase only when the user center
                            // service was injected; the negative button has no listener and just
                            // closes the dialog.
                            if (vipService != null) {
                                vipService.startBuyVip(getActivity());
                            }
                        }
                    }).create()
                    .show();
        }
        // Validity is read again for the return value; true tells the click handler to stop, so
        // the feature is not opened.
        return !accountService.isVipValid();
    }
}
