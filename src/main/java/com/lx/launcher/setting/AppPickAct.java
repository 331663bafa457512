/*
 * Shows the launcher model's app list, sorted, through HiddenAppAdapter, with a toggle and a
 * status line above it. Launch extras set the mode: multi-select, batch add, shortcut type, or
 * password setup. In password setup with a stored password, initContent opens HiddenAppPwdAct as
 * request 1001; its result either closes the page or turns on hidden-app preview. Requests 6 and 7
 * chain a system activity picker into shortcut creation, and Back in batch mode returns the
 * adapter's selection.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnotor.app.model.AppInfo;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.adapter.AppComparator;
import com.lx.launcher.setting.adapter.HiddenAppAdapter;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

import java.util.ArrayList;
import java.util.Collections;

public class AppPickAct extends ViewPageAct {

  private HiddenAppAdapter pickAdapter;
  TextView aboutText;
  private SeekButton toggleButton;
  boolean multiSelect;
  private boolean batchAdd;
  int shortCutType;
  /**
   * Set only from the "extral_enable" value of a 1001 result, so it is still false while
   * initContent calls shouldAskPwd.
   */
  private boolean pwdEnabled;
  /**
   * True when the page is opened from the password-setting entry; it switches both the status text
   * and the password flow.
   */
  boolean setPwd;
  /**
   * Sorted copy of the model's app list; the adapter receives it at creation and again in
   * refreshAdapter.
   */
  private ArrayList<AppInfo> pickedApps;

  private SeekButtonListener touchOverListener = new AppPickTouchOverListener(this);

  private View initViews() {
    // setTheme must come before inflation so the inflated views pick up the black theme.
    if (themeType != 0) {
      setTheme(R.style.MyTheme_Black);
    }
    View container = LayoutInflater.from(this).inflate(
        R.layout.act_pick_app_wp8, null);
    multiSelect = getIntent().getBooleanExtra("extral_muti", false);
    batchAdd = getIntent().getBooleanExtra("extral_batch_add", false);
    shortCutType = getIntent().getIntExtra("extral_short_cut", 0);
    setPwd = getIntent().getBooleanExtra("extral_set_pwd", false);
    aboutText = (TextView) container.findViewById(R.id.set_item_about);
    toggleButton = (SeekButton) container.findViewById(R.id.set_item_btn);
    ListView appList = (ListView) container.findViewById(R.id.list);
    if (PwdSettings.getPageTheme() != 0) {
      appList.setCacheColorHint(Color.BLACK);
    } else {
      appList.setCacheColorHint(Color.WHITE);
    }

    // The list is cloned first so the sort below reorders this copy rather than the model's own
    // list.
    pickedApps = (ArrayList<AppInfo>) ((AnallApp) getApplication())
        .getLauncherModel().getAllApps().apps.clone();
    Collections.sort(pickedApps, new AppComparator());
    pickAdapter = new HiddenAppAdapter(this, pickedApps, multiSelect,
        batchAdd, shortCutType, setPwd);
    appList.setAdapter(pickAdapter);
    appList.setOnItemClickListener(new AppPickItemClickListener(this));

    aboutText.setTextColor(textColor);

    toggleButton.setOnTouchOverListener(touchOverListener);
    toggleButton.setFitColor(PwdSettings.getFitColor());
    if (themeType != 0) {
      toggleButton.setThemeColor(20);
    } else {
      toggleButton.setThemeColor(10);
    }
    // In password mode the toggle starts on when a non-empty password is stored; in every other
    // case it starts off.
    if (setPwd) {
      // 已设置密码时显示为开启
      String pwd = PwdSettings.getPassword();
      if (!TextUtils.isEmpty(pwd)) {
        updatePwdStatus(true);
      } else {
        updatePwdStatus(false);
      }
    } else {
      updatePwdStatus(false);
    }
    container.findViewById(R.id.linear_bg).setBackgroundColor(
        (PwdSettings.getPageTheme() != 0) ? Color.BLACK : Color.WHITE);
    return container;
  }

  /**
   * Fills one of two format strings with the on or off text: password status in setPwd mode,
   * hidden-app preview status otherwise. It then sets the toggle to match. onResume calls it
   * again, so the latest call decides what is shown.
   */
  final void updatePwdStatus(boolean isPwdEnabled) {
    String about = null;
    if (setPwd) {
      if (isPwdEnabled) {
        String on = getString(R.string.open);
        about = String.format(getString(R.string.hidden_app_pwd_status), on);
      } else {
        String off = getString(R.string.close);
        about = String.format(getString(R.string.hidden_app_pwd_status), off);
      }
    } else {
      // 是否预览隐藏应用
      if (isPwdEnabled) {
        String on = getString(R.string.open);
        about = String.format(getString(R.string.preview_hidden_apps_status),
            on);
      } else {
        String off = getString(R.string.close);
        about = String.format(getString(R.string.preview_hidden_apps_status),
            off);
      }
    }
    aboutText.setText(about);
    toggleButton.setState(isPwdEnabled);
  }

  /**
   * Wraps a create-shortcut intent in an activity picker titled for shortcut selection; the chosen
   * activity comes back as request 6.
   */
  final void launchShortcutPicker() {
    Intent shortIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
    Intent sub = new Intent(Intent.ACTION_CREATE_SHORTCUT);
    shortIntent.putExtra(Intent.EXTRA_INTENT, sub);
    shortIntent.putExtra(Intent.EXTRA_TITLE,
        getText(R.string.title_select_shortcut));
    try {
      // If no activity can take the picker, the exception is caught and the page simply stays as
      // it is.
      startActivityForResult(shortIntent, 6);
    } catch (ActivityNotFoundException e) {
    }
  }

  /**
   * Does nothing once onDestroy has cleared the adapter.
   */
  final void refreshAdapter(boolean isPwdEnabled) {
    if (pickAdapter != null) {
      pickAdapter.updateApps(pickedApps, isPwdEnabled);
      pickAdapter.notifyDataSetChanged();
    }
  }

  /**
   * True only in setPwd mode, with pwdEnabled still false and a non-empty stored password. For
   * example, entering with "1234" stored gives true, while entering with nothing stored gives
   * false and skips the password screen.
   */
  private boolean shouldAskPwd() {
    boolean askPwd = false;
    if (setPwd) {
      if (!pwdEnabled) {
        String oldPwd = PwdSettings.getPassword();
        // 已有密码才应该询问密码
        if (!TextUtils.isEmpty(oldPwd)) {
          askPwd = true;
        }
      }
    }
    return askPwd;
  }

  /**
   * Passes this page's mode flags along; the answer arrives in onActivityResult as request 1001.
   */
  final void openPwdAct() {
    Intent pwdIntent = new Intent(this, HiddenAppPwdAct.class);
    pwdIntent.putExtra("extral_muti", multiSelect);
    pwdIntent.putExtra("extral_set_pwd", setPwd);
    startActivityForResult(pwdIntent, 1001);
  }

  @Override
  protected void initContent() {
    String title = getIntent().getStringExtra("extral_text");
    if (TextUtils.isEmpty(title)) {
      title = getString(R.string.choose_app);
    }
    titleBar.setText(title);
    titleLayout.setVisibility(View.GONE);
    View container = initViews();
    addPage(title, container);

    // Runs after the page is built, so the list already exists behind the password screen.
    if (shouldAskPwd()) {
      openPwdAct();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 6
        && resultCode == Activity.RESULT_OK && data != null) {
      // The picker's result is the intent of the chosen shortcut-creating activity, which is
      // started as request 7.
      startActivityForResult(data, 7);
    } else if (requestCode == 7
        && resultCode == Activity.RESULT_OK && data != null) {
      // The created shortcut's data is flagged and handed back to the caller, which closes this
      // page.
      data.putExtra("extral_short_cut", true);
      setResult(RESULT_OK, data);
      finish();
    } else if (requestCode == 1001
        && resultCode == Activity.RESULT_OK && data != null) {
      if (data != null) {
        pwdEnabled = data.getBooleanExtra("extral_enable", false);
      }
      // In setPwd mode, a false "extral_enable" closes the page. In the other mode, only true
      // updates the list and the status; false leaves both unchanged. A cancelled 1001 never
      // reaches this branch and goes to super instead.
      if (setPwd) {
        if (!pwdEnabled) {
          // 是设置密码，并且取消了此次设置，关闭界面
          finish();
        }
      } else {
        if (pwdEnabled) {// 设置了隐藏属性
          refreshAdapter(true);
          updatePwdStatus(true);
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Nulled after release so that refreshAdapter skips it from then on.
    pickAdapter.release();
    pickAdapter = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The result is set before super handles Back, so it travels with the finishing activity; only
    // the first press, with repeat count 0, does this.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      if (batchAdd) {
        // Batch mode returns the selection under "return-data" on the launch intent; every other
        // mode reports cancel.
        String[] pickApps = pickAdapter.getSelected();
        Intent back = getIntent();
        back.putExtra("return-data", pickApps);
        setResult(RESULT_OK, back);
      } else {
        setResult(RESULT_CANCELED);
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    // Android delivers onActivityResult before onResume, so this refresh sees the pwdEnabled just
    // read from request 1001.
    super.onResume();
    // 从设置密码入口进入
    if (setPwd) {
      // 已设置密码时显示为开启
      String pwd = PwdSettings.getPassword();
      if (!TextUtils.isEmpty(pwd)) {
        updatePwdStatus(true);
      } else {
        updatePwdStatus(false);
      }
    } else {
      updatePwdStatus(pwdEnabled);
    }
  }

}
