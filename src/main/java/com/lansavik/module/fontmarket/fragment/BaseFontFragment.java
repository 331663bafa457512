/*
 * Shared base for the font list fragments. It sets up a two-column grid, injects the configurator,
 * and starts loading when the list is empty; subclasses feed their results through onFontsLoaded.
 * Applying a font marks the new id in every fragment of the host activity, saves the choice
 * through the configurator, restarts the launcher when that module exists, and finishes the host.
 * Subclasses must assign fontAdapter before onFontsLoaded or refreshItem runs.
 */
package com.lansavik.module.fontmarket.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.appstore.R;
import com.lansavik.module.fontmarket.adapter.FontAdapter;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.xinmei365.fontsdk.bean.Font;

import java.util.List;

public abstract class BaseFontFragment extends BaseListFragment {
    /**
     * Subclasses assign this after super.onRestoreData returns, so the emptiness check in
     * onRestoreData sees the previous adapter, if there is one.
     */
    protected FontAdapter fontAdapter;

    @Bind(value = "configure")
    private LockConfig fontConfigurator;     // 功能配置

    private WpDialog applyDialog;               // 应用字体提示框

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fontConfigurator can remain null after injection; applyFont checks for that before using
		// it.
		ServiceLocator.inject(this, BaseFontFragment.class);
	}

    @Override
    protected void initData() {
        super.initData();
        setMenuEnabled(false);
        createGridLayoutManager(2);
    }

    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only an empty list shows the loading indicator and resets paging, so a restore with
        // items still present keeps them.
        if (ListUtils.isEmpty(fontAdapter)) {
            loadingState.startLoading();
            resetPaging();
        }
    }

    /**
     * replace true replaces the adapter's items (local list); false appends them (online paging).
     */
    protected void onFontsLoaded(List<Font> data, boolean replace) {
        loadingState.stopLoading();
        pullToRefresh.onRefreshComplete();
        if (replace){
            fontAdapter.setData(data);
        }else {
            fontAdapter.appendData(data);
        }
    }

    protected String getFontKey() {
        String language = getActivity().getResources().getConfiguration().locale.getLanguage();
        // Any language other than "zh", for example "en" or "ja", gets the second key.
        if (language.equals("zh")) {
            // 中文版的key
           return "YOUR_FONT_KEY_ZH";
        }
        else {
            // 英文版本的key
            return "YOUR_FONT_KEY_EN";
        }
    }

    protected void applyFont(final Font model) {
        // 通知各字体页面刷新当前字体
        FragmentManager fm = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            // Each font page marks the applied font's id so its list shows the new selection.
            BaseFontFragment fragment = (BaseFontFragment) f;
            fragment.refreshItem(model.getFontId());
        }
        if (fontConfigurator != null) {
            String fontPath = model.getFontLocalPath();
            // Name, local path and id are saved together, taken from the Font object as they are.
            fontConfigurator.setFont(model.getFontName(), fontPath, model.getFontId());

            LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
            if (launcher != null) {
                BaseWpActivity activity = getWpActivity();
                if (activity != null)
                    activity.sendCloseAllActivities(9527, 1);
                // The close-all broadcast needs a wp activity, but the restart runs whenever the
                // launcher module is found.
                launcher.restartLauncher(getActivity());
            }
        }
        else {
           showToast("字体设置失败");
        }
        // The host is finished on success and on failure alike.
        finishHost();
    }

    protected void showApplyDialog(int msgRes, int cancelRes, int okRes, DialogInterface.OnClickListener cancelListener,
                                   DialogInterface.OnClickListener okListener) {
        // Only one apply dialog is kept: any earlier one is dismissed before the new one replaces
        // the reference.
        if (applyDialog != null)
            applyDialog.dismiss();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_apply_font, null);
        TextView message = (TextView) view.findViewById(R.id.txt_font_dialog);
        message.setText(msgRes);
        applyDialog = new WpDialog.WpDialogBuilder(getActivity())
                .setTitle(R.string.global_dialog_title)
                .setView(view)
                .setNegativeButton(cancelRes, cancelListener)
                .setPositiveButton(okRes, okListener)
                .show();
    }

    private void refreshItem(int fontId){
        fontAdapter.refreshItem(fontId);
    }
}
