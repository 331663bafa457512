/*
 * Settings screen holding three pages, theme, lock and app list, on the pager that ViewPageAct
 * provides. initContent builds the pages and picks the page to show; setPage reruns onCreate with
 * a pending page that initContent uses once and then clears. Results that are not cancelled go to
 * the pages in turn until one handles them, and onResume refreshes all three pages.
 */
package com.lx.launcher.setting;

import android.content.Intent;

import com.lx.launcher.AnallApp;
import com.lx.launcher.AnallLauncher;
import com.lx.launcher.R;
import com.lx.launcher.data.DeskItemHelper;
import com.lx.launcher.setting.view.LockSettingPage;
import com.lx.launcher.setting.view.SettingActivity;
import com.lx.launcher.setting.view.ThemeSettingPage;
import com.lx.launcher.views.CellView;
import com.lx.launcher.view.SimpleCellView;

import java.util.List;

public class SettingAct extends ViewPageAct {

	private SettingActivity appListPage;
	private ThemeSettingPage themePage;
	private LockSettingPage lockPage;

	/**
	 * Page index set by setPage and used by the next initContent; -1 means nothing is pending.
	 */
	private int pendingPage = -1;

	@Override
	protected void initContent() {
		titleBar.setText(getString(R.string.system_theme));

		themePage = new ThemeSettingPage(this);
		addPage(getString(R.string.theme_settings), themePage.getView());
		
		lockPage=new LockSettingPage(this);
		addPage(getString(R.string.lock_settings), lockPage.getView());

		appListPage = new SettingActivity(this);
		addPage(getString(R.string.applist_settings), appListPage.getView());
		// A pending page from setPage wins over the launch extra.
		currentPage = getIntent().getIntExtra("extral_page", 0);
		if (pendingPage >= 0) {
			currentPage = pendingPage;
			pendingPage = -1;
		}
	}

	public void initViews() {
		// Rebuilds the pages on page 0, then, when the launcher and its container exist, resets
		// the title of every cell view on container 0 and sets the app list title for title modes
		// 1 and 2; any other mode leaves it as it is.
		setPage(0);
		
		AnallLauncher launcher=AnallApp.getInstance().launcher;
		if(launcher==null)return;
		if(launcher.cellContainer==null)return;
		List<CellView> items=launcher.cellContainer.getCellViews(0);
		if(items!=null&&items.size()>0){
			for(int i=0;i<
					items.size();i++){
				SimpleCellView cell=(SimpleCellView) items.get(i);
				cell.setTitleText(cell.getCellInfo());
			}
		}
		DeskItemHelper dh=new DeskItemHelper(this);
		int	state = dh.getAppTitleMode();
		if (state == 1) {
			launcher.setAppListTitle(getString(R.string.app));
		} else if (state == 2) {
			launcher.setAppListTitle(getString(R.string.app1));
		}
	}

	public void setPage(int nPage) {
		pendingPage = nPage;
		pageViews.clear();
		onCreate(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// Each page reports whether the result was its own; the first that claims it ends the
			// chain.
			if (themePage.handleActivityResult(requestCode, resultCode, data)) {
			} else if (lockPage.handleActivityResult(requestCode, resultCode, data)) {
			} else if (appListPage.handleActivityResult(requestCode, resultCode, data)) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		themePage.refresh();
		lockPage.refresh();
		appListPage.refresh();
	}
}
