/*
 * Builds the desktop settings screen from pref_desktop and keeps it in step with modules injected
 * through @Bind and looked up through ServiceLocator. Each onResume reruns bindPreferenceScreen,
 * which rewrites the summaries and the default-launcher switch from current config, so values
 * changed on sub-screens show on return. onPreferenceClick routes clicks by preference key. Most
 * keys open a sub-screen through CommonActivity.start with a category and title bundle, and the
 * rest call into a module. The password and notification entries pass through a LockSession,
 * verifying the user before the target screen opens. Network task 67 delivers a font pair that is
 * applied through ViewHelper.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.ViewHelper;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.activity.DefaultLauncherHelper;
import com.lansavik.module.configure.activity.LanguageActivity;
import com.lansavik.module.lock.prefs.LockSettings;
import com.lansavik.module.lock.activity.PasswordProtectedActivity;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.configure.SearchConfig;
import com.lansavik.modules.configure.StatusConfig;
import com.lansavik.modules.fontmarket.FontMarketModule;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.callback.LockCallback;
import com.lansavik.modules.lock.callback.LockHandler;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.search.SearchModule;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.toolbox.api.ToolboxModule;
import com.lansavik.shua.sta.Statistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 设置
 */
public class DesktopFragment extends PreferenceFragment implements Preference.ClickListener
{
	@Bind(value = "launcher")
	private LauncherBridge launcherModule;
	@Bind(value = "lock")
	private LockManager lockModule;
	/**
	 * Bound under the same "configure" key as searchConfig but typed as LockConfig;
	 * getPreferenceAdapter also casts it to PreferenceAdapter.
	 */
	@Bind(value = "configure")
	private LockConfig configureModule;
	@Bind(value = "search")
	private SearchModule searchSettingModule;
	@Bind(value = "configure")
	private SearchConfig searchConfig;

	/** 字体模块 */
	@Bind(value = "fontmarket")
	private FontMarketModule fontMarketModule;

	/** 工具箱模块 */
	@Bind(value = "toolbox")
	private ToolboxModule toolboxModule;

	/** 用户中心 */
	@Bind(value = "usercenter")
	private UserCenterService userCenterModule;

	/**
	 * onPreferenceChanged reacts to the default-launcher switch only while this is 0. Each
	 * updateDefaultLauncherState raises it by one around setChecked and lowers it through
	 * runOnUiThread, which runs at once when already on the UI thread.
	 */
	private int pendingDefaultLauncherChecks = 2;
	/**
	 * Whether the launcher was the default at the last updateDefaultLauncherState; the
	 * default-launcher click sends its check command only while this is false.
	 */
	private boolean defaultLauncherSet = false;
	/**
	 * Kept in a field so the handler passed to setupPassword stays referenced after
	 * showPasswordLockSetup returns.
	 */
	private LockHandler passwordLockListener;
	/**
	 * 打开设置时要完成的任务，-1 表示没有
	 */
	private int forTaskId = -1;

	/**
	 * Cleared in onActivityCreated for trial VIP users. Once false, the weather entry is removed
	 * and updateWeatherSummary skips it, since findPreference would no longer find that key.
	 */
	private boolean showWeatherSetting = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_desktop);
		setPreferenceClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here; a missing "forTask" entry leaves -1, meaning no
		// pending task.
		forTaskId = getArguments().getInt("forTask", -1);

		// Only a trial VIP state changes the flag; any other state leaves showWeatherSetting as it
		// was.
		boolean isHide = userCenterModule.getState().isTrialVip();
		if(isHide){
			showWeatherSetting = !isHide;
		}
		
		if (!showWeatherSetting) {
            Preference pref = this.findPreference("weather.setting");
            if (pref != null) {
                this.getPreferenceScreen().removePreference(pref);
            }
        }
	}

	@Override
	public void onLineResult(int taskId, int statusCode, HttpResponse2 response) {
		switch (taskId) {
		// Only task id 67 is handled; any other id, or a failed or data-less response, leaves the
		// start font unchanged.
		case 67:
			boolean success = ApiResponseUtils.isSuccess(response);
			if (success && response.getData() != null) {
				// Data is read as "<en>+<cn>". en is the text before the first '+', and cn keeps
				// the '+'. For example, "A+B" gives en "A" and cn "+B". A string with no
				// '+' is skipped.
				String fontString = response.getData().toString();
				if (!TextUtils.isEmpty(fontString) && fontString.indexOf("+") >= 0) {
					String en = fontString.substring(0, fontString.indexOf("+"));
					String cn = fontString.substring(fontString.indexOf("+"));
					ViewHelper.applyStartFont(getContext(),en, cn);
				}
			}
			break;
		}
	}
	
	/**
	 * Reads every value fresh on each call, so it can run repeatedly; onResume calls it so that
	 * changes made on the screens opened from here appear on return.
	 */
	public void bindPreferenceScreen() {
		updateThemeColorSummary(ColorUtils.getInstance().getThemeColor());
		updateStatusBarSummary();
        updateTypefaceSummary();
        updateWeatherSummary();
        updateDefaultLauncherState();
        updateLanguageSummary();

        updateSearchEngineSummary();
        updateVipSummary();
    }

	@Override
	public void onResume() {
		super.onResume();
		bindPreferenceScreen();
	}

	@Override
	public PreferenceAdapter getPreferenceAdapter() {
		// The bound "configure" object must also implement PreferenceAdapter, or this cast throws
		// ClassCastException; ensureCreated reads "password.enable" through it.
		return (PreferenceAdapter) configureModule;
	}

	@Override
	public boolean onPreferenceClick(Preference preference, int index) {
		// Any preference with a key counts as handled, even one that matches no case; only a
		// key-less preference returns false, and "password.setting" returns ensureCreated's own
		// result.
		boolean processed = false;
		if (preference.hasKey()) {
			String key = preference.getKey();
			if (Logger.isEnabled()) {
                Logger.get().debug(key + "," + index);
            }
			FragmentActivity activity = getActivity();
			Bundle args = new Bundle();
			switch (key) {
				case "password.setting":
                    // Returns before processed is set, so this click counts as handled only when
                    // ensureCreated found a lock session.
                    return ensureCreated();
				case "cell.setting":
                    args.putString("fragmentCategory", getString(R.string.configure_fragment_desktop));
                    args.putString("fragmentTitle", getString(R.string.configure_cell));
                    CommonActivity.start(activity, CellSettingFragment.class.getName(), args);
                    break;
				case "appList.setting":
                    args.putString("fragmentCategory", getString(R.string.configure_fragment_desktop));
                    args.putString("fragmentTitle", getString(R.string.applist_settings));
                    CommonActivity.start(activity, AppListConfigFragment.class.getName(), args);
                    break;
				case "keyguard.setting":
                    ServiceLocator.getModule("configure", ConfigService.class).openSettings(activity, 1);
                    break;
				case "more.setting":
                    ServiceLocator.getModule("configure", ConfigService.class).openSettings(activity, 2);
                    break;
				case "desktop.theme_color":
                    args.putString("fragmentCategory", getString(R.string.configure_fragment_desktop));
                    args.putString("fragmentTitle", getString(R.string.configure_start_and_theme_setting));
                    CommonActivity.start(activity, BackgroundSettingFragment.class.getName(), args);
                    break;
				case "desktop.set_default_launcher":
                    // index chooses the action: 0 asks for this app to become the default
                    // launcher, 1 opens the help page, and any other index does nothing.
                    if (index == 0) {
                        DefaultLauncherHelper.requestSetDefault(activity);
                        // The check command goes out only when a task was passed in and the
                        // launcher was not default at the last refresh; for example, forTaskId 3
                        // with defaultLauncherSet false sends it, while forTaskId -1 never does.
                        if (launcherModule != null && (!defaultLauncherSet && forTaskId >= 0)) {
                            launcherModule.sendCommand(new Intent("com.lansavik.modules.launcher.ACTION_CHECK_DEFAULT_TASK"));
                        }
                    } else if (index == 1) {
                        openHelpPage();
                    }
                    break;
                case "cell.status_bar":
                    args.putString("fragmentCategory", getString(R.string.configure_fragment_desktop));
                    args.putString("fragmentTitle", getString(R.string.configure_statusbar));
                    CommonActivity.start(activity, StatusBarConfigFragment.class.getName(), args);
                    break;
				case "notification.setting":
                    // Routes through the notification-lock check before the notification settings
                    // open.
                    scheduleBind();
                    break;
				case "weather.setting":
                    args.putString("fragmentCategory", getString(R.string.configure_fragment_desktop));
                    args.putString("fragmentTitle", getString(R.string.configure_weather_setting));
                    CommonActivity.start(activity, WeatherSettingFragment.class.getName(), args);
                    break;
                case "typeface.setting":
                    if (fontMarketModule != null) {
                        Statistics.getInstance().onEvent("launcherset_fonts");
                        fontMarketModule.openFontMarket(getContext());
                    }
                    break;
                case "language.setting":
                    final Intent intent = new Intent(activity, LanguageActivity.class);
                    startActivity(intent);
                    break;
                case "desktop.restore_default":
                    // Looked up at click time; a null result is ignored, so the click then does
                    // nothing.
                    ThemeService module = ServiceLocator.getModule("themes", ThemeService.class);
                    if (module != null) {
                        module.restoreDefault(getContext());
                    }
                    break;
                case "desktop.permission":
                    if (launcherModule != null) {
                        launcherModule.openPermissionSettings(getActivity());
                    }
                    break;
                case "search.setting":
                    args.putString("fragmentCategory", getString(R.string.search_module_name));
                    args.putString("fragmentTitle", getString(R.string.search_setting));
                    CommonActivity.start(getContext(), SearchSettingFragment.class.getName(), args);
                    break;
                case "cell.managing":
                    launcherModule.openCellManager(getActivity());
                    break;
                case "user.vip":
                    Statistics.getInstance().onEvent("launcher_settings_vip");
                    userCenterModule.openVipCenter(getActivity());
                    break;
				default:
					break;
			}
			processed = true;
		}
		return processed;
	}


	/**
	 * Opens the notification settings screen; any exception from starting it is logged by message
	 * and not rethrown.
	 */
	public void ensureListView() {
		try {
			Bundle args = new Bundle();
			args.putString("fragmentCategory", getString(R.string.configure_desktop));
			args.putString("fragmentTitle", getString(R.string.configure_fragment_desktop));
			CommonActivity.start(getContext(), NotificationSettingsFragment.class.getName(), args);
		} catch (Exception e) {
			Logger.getErrorLogger().error(e.getMessage());
		}
	}

	/**
	 * Opens notification settings, asking the user to unlock first when the notification lock is
	 * on and isLocked(0) holds. With the lock on, nothing opens when lockModule or its session is
	 * null. After a successful verify, the list opens and unlock(0) runs only if a password
	 * exists; otherwise PasswordProtectedActivity starts instead.
	 */
	public void scheduleBind() {
		if (configureModule != null) {
			if (configureModule.getLockOptions().isNotificationLockEnabled()) {
				if (lockModule != null) {
					final LockSession session = lockModule.getSession(getContext());
					if (session != null) {
						if (session.isAvailable() && session.isLocked(0)) {
							session.verify(getContext(), new LockCallback(0) {
								@Override
								public void onUnlocked(int type) {
									if (configureModule.hasPassword()) {
										ensureListView();
										session.unlock(0);
									} else {
										try {
											startActivity(new Intent(getContext(), PasswordProtectedActivity.class));
										} catch (Exception e) {
											Logger.getErrorLogger().error(e.getMessage());
										}
									}
								}
							}, null);
						} else {
							// Reached when the session is unavailable or not locked, so the list
							// opens without verification.
							ensureListView();
						}
					}
				}
			} else {
				ensureListView();
			}
		}
	}

	/**
	 * Returns true only when lockModule, configureModule and a session are all present; otherwise
	 * nothing opens. With a password or pattern set on an available session, it verifies first if
	 * isLocked(1) and then opens PasswordFragment. With neither set, or with an unavailable
	 * session, it starts password setup instead.
	 */
	private boolean ensureCreated() {
		boolean processed = false;
		if (lockModule != null && configureModule != null) {
			final LockSession session = lockModule.getSession(getContext());
			if (session == null) {
			} else {
				processed = true;
				PreferenceAdapter adapter = getPreferenceAdapter();
				Object value = adapter.getValue("password.enable");
				boolean pwEnabled = false;
				if (value != null && value instanceof Boolean) {
					pwEnabled = (Boolean) value;
				}

				// 如果密码已经开启才提示输入密码，或者弹出询问开启密码的dialog
				if (session.isAvailable() && (configureModule.hasPassword() || configureModule.hasPattern())) {
					// 需要先验证密码才能进入密码设置界面
					if (session.isLocked(1)) {
						session.verify(getContext(), new LockCallback(0) {

							@Override
							public void onUnlocked(int type) {
								// Only a password lets the screen open here. When only a pattern
								// is set, the outer check passes but this one fails, so
								// PasswordProtectedActivity opens and unlock(1) is not called.
								if (configureModule.hasPassword()) {
									openPasswordSettings();
									session.unlock(1);
								} else {
									try {
										startActivity(new Intent(getContext(), PasswordProtectedActivity.class));
									} catch (Exception e) {
										Logger.getErrorLogger().error(e.getMessage());
									}
								}
							}
						}, null);
					} else {
						openPasswordSettings();
					}
				} else {
					showPasswordLockSetup();
				}
			}
		}

		return processed;
	}

	/**
	 * Does nothing once the fragment is detached, since getActivity() then returns null.
	 */
	private void openPasswordSettings() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Bundle args = new Bundle();
			args.putString("fragmentCategory", getString(R.string.configure_desktop));
			args.putString("fragmentTitle", getString(R.string.configure_password_setting));
			CommonActivity.start(activity, PasswordFragment.class.getName(), args);
		}
	}

	/**
	 * Starts the session's password setup; confirming opens the password settings screen, and
	 * cancelling does nothing. A null session shows nothing.
	 */
	private void showPasswordLockSetup() {

		// Not null-checked here; the only caller, ensureCreated, has already tested lockModule.
		final LockSession session = lockModule.getSession(getContext());
		if (session != null) {
			passwordLockListener = new LockHandler() {

				@Override
				public void onConfirm() {
					openPasswordSettings();
				}

				@Override
				public void onCancel() {
				}
			};
			session.setupPassword(getContext(), passwordLockListener);
		}
	}

	/**
	 * Sets the summary to ":" + hex + " " + colour name; with no "ColorPicker" module the name is
	 * empty, leaving ":" + hex + " ".
	 */
	private void updateThemeColorSummary(int color) {
		ColorPalette palette = ServiceLocator.getModule("ColorPicker", ColorPalette.class);
		String colorName = null;
		if(palette != null){
			colorName = palette.getColorName(getActivity(), color);
		}else{
			colorName = "";
		}
		String hex = ColorUtils.toHexString(color);
		Preference pref = findPreference("desktop.theme_color");
		pref.setSummary(pref.toSpannable(":" + hex + " " + colorName));
	}

	private void updateStatusBarSummary() {
		final StatusConfig statusConfig = ServiceLocator.getModule("configure", StatusConfig.class);
		String statusBarMode = statusConfig.getStatusBarMode();
		final int summaryResId;
		// Mode "1" maps to the wp8 label and "2" to the Android label; any other string, including
		// an empty one, maps to the hidden label.
		if (statusBarMode.equals("1")) {
			summaryResId = R.string.configure_statusbar_style_wp8;
		} else if (statusBarMode.equals("2")) {
			summaryResId = R.string.configure_statusbar_style_android;
		} else {
			summaryResId = R.string.configure_statusbar_style_hide;
		}
		findPreference("cell.status_bar").setSummaryResource(summaryResId);

	}

	private void updateTypefaceSummary() {
		final String fontName = configureModule.getFontName();
		findPreference("typeface.setting").setSummary(fontName);
	}

	private void updateWeatherSummary() {
		if (showWeatherSetting) {
			String city = configureModule.getCityName();
			// An empty or null city shows the "no city" text; otherwise the city fills the
			// configure_weather_city format.
			findPreference("weather.setting").setSummary(TextUtils.isEmpty(city)
					? getString(R.string.configure_weather_no_city) : getString(R.string.configure_weather_city, city));
		}
	}

	private void updateDefaultLauncherState() {
		pendingDefaultLauncherChecks++;
		boolean isCurrentDefaultLauncher = DefaultLauncherHelper.isDefaultLauncher(getContext());
		// Saved for the "desktop.set_default_launcher" click, which sends the check-default
		// command only while this is false.
		defaultLauncherSet = isCurrentDefaultLauncher;
		SwitchPreference pref = (SwitchPreference) findPreference("desktop.set_default_launcher");
		pref.setChecked(isCurrentDefaultLauncher);

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pendingDefaultLauncherChecks--;
			}
		});
	}

	@Override
	public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
        // The switch requests default-launcher status only when no programmatic refresh is
        // pending; a toolbox toggle refreshes the toolbox module; other keys are ignored.
        if ("desktop.set_default_launcher".equals(key)) {
            if (pendingDefaultLauncherChecks == 0) {
                DefaultLauncherHelper.requestSetDefault(getActivity());
            }
        } else if ("desktop.toolbox".equals(key)) {
            if (toolboxModule != null) {
                toolboxModule.refresh();
            }
        }

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logger.get().debug("onActivityResult1111 type = " + requestCode);
		// Only request code 103 with RESULT_OK closes the host; every other result is just logged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 103:
				finishHost();
				break;
			}
		}
	}
	
	private void updateLanguageSummary() {
        final Preference languagePref = findPreference("language.setting");
        // 标志位代表的是选择后的值
        final String language = (String) LockSettings.getValue(getContext(), "language.setting", "");
        // An empty stored value leaves the summary from the XML; "auto_language" shows the
        // localized auto label, and any other value is shown as stored.
        if (!TextUtils.isEmpty(language)) {
            languagePref.setSummary(language.equals("auto_language") ? getString(R.string.configure_language_auto_type) : language);
        }
    }

    private void updateSearchEngineSummary() {
        Preference preference = findPreference("search.setting");
        // Codes 1 to 4 map to fixed labels; any other code is resolved through the search module,
        // and a code it cannot name is reset with resetSearchEngine.
        switch (searchConfig.getSearchEngine()) {
            case 1:
                preference.setSummary(getString(R.string.search_engine_baidu));
                break;
            case 2:
                preference.setSummary(getString(R.string.search_engine_bing));
                break;
            case 3:
                preference.setSummary(getString(R.string.search_engine_google));
                break;
            case 4:
                preference.setSummary(getString(R.string.search_engine_yahoo));
                break;
            default:
                String engineName = searchSettingModule.getEngineName(searchConfig.getSearchEngine());
                if (TextUtils.isEmpty(engineName)) {
                    // The fallback label depends only on the default locale: exactly "zh_CN" gets
                    // the case-1 label, and any other locale, e.g. en_US, gets the case-4 label.
                    boolean locationIsZh = Locale.getDefault().toString().equals("zh_CN");
                    searchConfig.resetSearchEngine();
                    engineName = getString(locationIsZh ? R.string.search_engine_baidu : R.string.search_engine_yahoo);
                }
                preference.setSummary(engineName);
                break;

        }
    }

    /**
     * Opens the help page in whichever app handles a view intent; if startActivity throws, for
     * example because no app can handle it, the exception is only traced.
     */
    private void openHelpPage() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("http://www.help.example/jiaocheng/content/11821");
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Logger.get().trace(e);
        }
    }

    private void updateVipSummary() {
        Preference preference = findPreference("user.vip");
        // Non-VIP users keep the summary from the XML.
        if (userCenterModule.getState().isVip()) {
            UserCenterState state = userCenterModule.getState();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long time = state.getExpireTime();
            String timeStr = format.format(new Date(time));
            String prefix;
            // A paid VIP sees the vip_duration prefix before the expiry date in yyyy-MM-dd form; a
            // trial VIP sees a fixed hint with no date.
            if (!state.isTrialVip()) {
                prefix = getString(R.string.vip_duration);
                timeStr = prefix + timeStr;
            } else {
                timeStr = getString(R.string.hint_vip_play_duration);
            }

            preference.setSummary(timeStr);
        }
    }
	
}
