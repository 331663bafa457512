/*
 * Shows an intro image and a menu item that starts theme cutting for VIP users; other users get a
 * dialog offering to open the VIP center. The activity listens on the bus and closes itself when
 * PictureSelectedEvent arrives, which ImageCutActivity posts once a picture is picked.
 */
package com.lansavik.themecrop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.tool.R;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.themecut.ThemeCutService;
import com.lansavik.shua.sta.Statistics;

public class ThemeCutGuideActivity extends BaseWpActivity {
    private UserCenterState userCenter;
    private ThemeCutService themeCut;
    private ImageView guideImage;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_theme_cut_guide);
        this.guideImage = (ImageView) findView(R.id.guide_gif);
        guideImage.setImageResource(R.drawable.theme_cut_intro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        this.setTitle(getString(R.string.title_win10_style_make));
        themeCut = ServiceLocator.getModule("themeCut", ThemeCutService.class);
        // The user state is fetched before refreshMenu so onCreateWpMenu can relabel the item for
        // non-VIP users.
        userCenter = ServiceLocator.getModule("usercenter", UserCenterService.class).getUserState();
        refreshMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_cut, menu);
        WpMenuItem item = menu.findItem(R.id.chosen);
        // When the user state is missing, the item keeps its title from the menu resource.
        if (item != null && userCenter != null && !userCenter.isVip()) {
            item.setTitle(getString(R.string.menu_want_try_but_no_vip));
        }
        return true;
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.chosen) {
            if (userCenter.isVip()) {
                themeCut.startCut(this);
            } else {
                WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
                builder.setTitle(R.string.global_dialog_title);
                builder.setMessage(getString(R.string.msg_no_vip_join_now));
                builder.setPositiveButton(R.string.uc_join_vip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserCenterService ucService = ServiceLocator
                                .getModule("usercenter", UserCenterService.class);
                        // Records the event and opens the VIP center, then closes this guide.
                        Statistics.getInstance().onEvent("theme_cut_vip");
                        ucService.openVipCenter(hostActivity);
                        finish();
                    }
                });
                // The later button only closes the dialog, leaving the guide open.
                builder.setNegativeButton(R.string.dialog_btn_late, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            return true;
        }
        return super.onWpItemSelected(item);
    }

    /**
     * Closes the guide once a picture has been chosen in the cutting screen.
     */
    @Subscribe
    public void onPictureLoaded(PictureSelectedEvent event) {
        this.finish();
    }
}
