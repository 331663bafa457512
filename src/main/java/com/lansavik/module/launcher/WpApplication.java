/*
 * Application entry that prepares a virtual app core and a registry of feature modules while the
 * base context is attached, then runs setup in onCreate that depends on which process it is in.
 * attachBaseContext only registers module objects with ServiceLocator; initLauncher starts them
 * later in onCreate, and the names later looked up with getModule ("launcher", "configure",
 * "AppPush") resolve against that registry. Every process gets language, channel, stats,
 * multi-account, database and image loader setup, and the main process also gets Once and
 * InterfaceManager. Processes whose name contains ':' get only the push module, while all others
 * get the Gson, launcher, colour, stats and update alarm steps. The static instance is set in
 * onCreate and cleared in onTerminate.
 */
package com.lansavik.module.launcher;

import android.content.Context;
import android.os.Build;
import com.lx.launcher.AnallApp;
import com.lx.launcher.service.alarm.UpdateAlarm;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.imageloader.core.ImageLoader;
import com.mgyn.content.stats.StatsConfig;
import com.lansavik.module.configure.plugin.LanguageSettings;
import com.lansavik.baseui.view.font.FontManager;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.general.AppUtils;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.general.base.http.line.HttpLineTask;
import com.lansavik.general.utils.AESCrypt;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.general.utils.PhoneIdUtils;
import com.lansavik.general.utils.ProcessUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.common.log.Logger;
import com.lansavik.module.ModuleToolRegister;
import com.lansavik.module.ad.mgy.plugin.AdsModuleRegister;
import com.lansavik.module.api.plugin.ModuleApiRegister;
import com.lansavik.module.app.plugin.ModuleAppListRegister;
import com.lansavik.module.configure.plugin.ModuleConfigureRegister;
import com.lansavik.module.core.client.core.VirtualCore;
import com.lansavik.module.core.client.ipc.ServiceManagerNative;
import com.lansavik.module.core.client.stub.StubManifest;
import com.lansavik.module.core.plugin.ModuleCoreRegister;
import com.lansavik.module.download.plugin.ModuleDownloadRegister;
import com.lansavik.module.eventnotify.plugin.ModuleEventNotifyRegister;
import com.lansavik.module.intruder.plugin.ModuleIntruderRegister;
import com.lansavik.module.launcher.plugin.LauncherModule;
import com.lansavik.module.launcher.plugin.ModuleLauncherRegister;
import com.lansavik.module.lock.plugin.ModuleLockRegister;
import com.lansavik.module.lockscreen.plugin.ModuleLockScreenRegister;
import com.lansavik.module.multiaccount.Interface.manager.InterfaceManager;
import com.lansavik.module.multiaccount.base.client.init.MultiAccountInit;
import com.lansavik.module.multiaccount.plugin.ModuleMultiAccountRegister;
import com.lansavik.module.push.plugin.ModulePushRegister;
import com.lansavik.module.push.plugin.PushResHandler;
import com.lansavik.module.recommend.plugin.ModuleRecommendRegister;
import com.lansavik.module.search.plugin.ModuleSearchRegister;
import com.lansavik.module.statusbar.plugin.ModuleStatusBarRegister;
import com.lansavik.module.store.plugin.ModuleStoreRegister;
import com.lansavik.module.themeparser.plugin.ModuleThemeParserRegister;
import com.lansavik.module.usercenter.plugin.ModuleUserCenterRegister;
import com.lansavik.module.weather.plugin.ModuleWeatherRegister;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.channel.ChannelInfo;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.config.store.ConfigStore;
import com.lansavik.modules.db.DbManager;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.push.AppPushModule;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.theme.model.ThemeInfo;
import com.lansavik.modules.wallpaper.model.PaperInfo;
import com.lansavik.multiaccount.AppComponentDelegate;
import com.lansavik.multiaccount.plugin.ModuleAppRegister;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.shua.sta.StatsAgent;

import java.util.Locale;

import jonathanfinerty.once.Once;
import rx_activity_result.RxActivityResult;
import z.hol.gq.GsonQuick;
import z.hol.gq.GsonQuickLogger;

public class WpApplication extends AnallApp {


    /**
     * Set in onCreate after super.onCreate and cleared in onTerminate, so getInstance returns null
     * during attachBaseContext and before onCreate has run.
     */
    private static WpApplication sInstance;

    public static WpApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The stub and binder-provider authority fields are assigned first, ahead of the super
        // call and startup(base), so code that reads these static fields during startup sees these
        // values.
        StubManifest.STUB_CP_AUTHORITY = "com.lx.launcher.virtual_stub_";
        ServiceManagerNative.SERVICE_CP_AUTH = "com.lx.launcher.virtual.service.BinderProvider";
        VirtualCore.get().setComponentDelegate(new AppComponentDelegate());//给代理添加代理类
        super.attachBaseContext(base);

        // Any Throwable from startup is only printed, so attaching continues and the module
        // registration below still runs even if the virtual core fails to start.
        try {
            VirtualCore.get().startup(base);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ConfigStore.init(this);

        Logger.setDebug(false);//关闭注册控件日志log

        // The locator is initialised before any register call below; registering only stores each
        // module, and startModules in initLauncher starts them later.
        ServiceLocator.getInstance().init(this);//初始化模块管理


        //注册模块
        ServiceLocator.register(new ModuleToolRegister());
        ServiceLocator.register(new ModuleApiRegister());
        ServiceLocator.register(new ModuleDownloadRegister());
        ServiceLocator.register(new ModuleConfigureRegister());
        ServiceLocator.register(new ModuleLauncherRegister());
        ServiceLocator.register(new ModuleEventNotifyRegister());

        ServiceLocator.register(new ModuleAppListRegister());
        ServiceLocator.register(new ModuleThemeParserRegister());
        ServiceLocator.register(new ModuleUserCenterRegister());

        ServiceLocator.register(new ModuleSearchRegister());
        ServiceLocator.register(new ModuleWeatherRegister());

        ServiceLocator.register(new ModuleLockScreenRegister());
        ServiceLocator.register(new ModuleStatusBarRegister());
        ServiceLocator.register(new ModuleLockRegister());
        ServiceLocator.register(new ModulePushRegister());
        ServiceLocator.register(new ModuleStoreRegister());
        ServiceLocator.register(new ModuleIntruderRegister());
        ServiceLocator.register(new AdsModuleRegister());
        ServiceLocator.register(new ModuleRecommendRegister());

        ServiceLocator.register(new ModuleAppRegister());
        ServiceLocator.register(new ModuleMultiAccountRegister());
        ServiceLocator.register(new ModuleCoreRegister());


        // Runs last in attach, after all the modules above have been registered.
        AppEnvironment.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.appLog().logStartup();
        sInstance = this;
        AppContextHolder.init(this);
        new LanguageSettings().apply(this);

        // Must run before reportStats, which reads ChannelInfo.channel into the stats config.
        ChannelInfo.init(this);
        reportStats();//统计数据


        MultiAccountInit.init(this);


        // Once and InterfaceManager are initialised only in the main process; a virtual app
        // process, or any other process, skips both.
        if (VirtualCore.get().isMainProcess()) {
            //在主进程生效
            Once.initialise(this);
            InterfaceManager.getInstance().init(this);
        } else if (VirtualCore.get().isVAppProcess()) {
        }

        // The database is initialised in every process, before either branch below runs.
        DbManager.getInstance().init(this);

        RxActivityResult.register(this);
        SubjectApi.DEBUG = false;

        // Process names containing ':' get only the push module. Every other process gets
        // Gson, launcher, colours, stats and the update check's alarm.
        if (!isSubProcess()) {
            // Gson is configured before initLauncher starts the registered modules, and
            // initConfigure runs after them, so the "configure" module it reads has already been
            // started.
            initPlaceholder();
            initGson();
            initLauncher();
            initConfigure();
            initStats();
            new UpdateAlarm(this).schedule();

        } else {
            // Relies on ModulePushRegister from attachBaseContext having supplied a module under
            // "AppPush"; init is called on the result directly.
            AppPushModule appPush = ServiceLocator.getModule("AppPush", AppPushModule.class);
            appPush.init(this);
        }


        ImageLoader.with(this);

        // PushResHandler is given the package name of the app's own R class, found through
        // R.class.
        new PushResHandler(com.lx.launcher.R.class.getPackage().getName()).handleRes(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        sInstance = null;
    }

    private void reportStats() {
        // Only the country part of the default locale is compared, so zh_CN and en_CN both count
        // as Chinese while zh_TW does not; those get a null context in the stats config, and all
        // others get this application.
        boolean isChinese = TextUtils.equals(Locale.getDefault().getCountry(), Locale.CHINA.getCountry());
        // The cache path prefers the external cache directory and falls back to the internal one
        // when getExternalCacheDir returns null, as it does when shared storage is unavailable.
        StatsConfig config = new      //统计
                StatsConfig()
                .setType(3)
                .setContext(isChinese ? null : this)
                .setModel(Build.MODEL)
                .setChannel(ChannelInfo.channel)
                .setVersionCode(String.valueOf(AppUtils.getVersionCode(this)))
                .setDeviceId(PhoneIdUtils.getAndroidId(this))
                .setCacheDir((getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getAbsolutePath())
                .setAppId(String.valueOf(34800))
                .setDebug(false);
        config.apply();
    }

    private void initLauncher() {
        long ts = System.currentTimeMillis();
        // Starts the registered modules and measures the wall-clock time in milliseconds for the
        // log line below.
        ServiceLocator.getInstance().startModules(sInstance);
        ts = System.currentTimeMillis() - ts;

        Logger.appLog().log("初始化module 用时：" + ts + "ms");

        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);


        // The launcher module may be absent; if present, its LauncherApplication is created here
        // with this application when missing and the module is a LauncherModule, and it is then
        // started only if one exists after that step.
        if (launcher != null) {
            if (launcher.getLauncherApplication() == null && launcher instanceof LauncherModule) {
                ((LauncherModule) launcher).initLauncherApplication(this);
            }
            LauncherApplication launcherApplication = (LauncherApplication) launcher.getLauncherApplication();

            if (launcherApplication != null) {
                launcherApplication.start();
            }
        }
    }

    private void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ThemeEntry.class, new ThemeEntry.Deserializer());
        gsonBuilder.registerTypeAdapter(PaperInfo.class, new PaperInfo.PaperInfoDeserializer());
        gsonBuilder.registerTypeAdapter(ThemeInfo.class, new ThemeInfo.Deserializer());
        gsonBuilder.disableHtmlEscaping();
        // Field names map to snake case, so a field themeName reads and writes the JSON key
        // theme_name.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        GsonQuick.setGson(gsonBuilder.create());
        // The logger ignores the message and prints only the exception's stack trace; a call with
        // a null exception produces no output.
        GsonQuick.setLogger(new GsonQuickLogger() {
            @Override
            public void e(String message, Exception exception) {
                if (exception != null) {
                    exception.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化配置信息
     */
    private void initConfigure() {

        // LocalDisplay is initialised whether or not the configure module is found.
        LocalDisplay.init(this);

        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);

        // Without the module, no colours or font are applied here and only a log line records it.
        if (config != null) {
            Logger.configLog().log("config!=null");
            ColorUtils colorUtils = ColorUtils.getInstance();
            colorUtils.setPrimaryColor(config.getPrimaryColor());
            colorUtils.setSecondaryColor(config.getSecondaryColor());
            FontManager.getInstance().setTypeface(config.getFontPath());
        } else {
            Logger.configLog().log("config==null");
        }

    }

    private void initStats() {
        // The stats id comes from the manifest meta-data key "xinyi_id", with 1000 passed as the
        // default value.
        int statsAppId = AppUtils.getMetaInt(this, "xinyi_id", 1000);
        StatsAgent tracker = StatsAgent.getInstance();
        tracker.setAppId(statsAppId);
        tracker.setAndroidId(PhoneIdUtils.getAndroidId(this));

        // StatsTracker starts on its own plain thread so onCreate does not wait for it; the debug
        // flags below are set right away, not after it finishes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                StatsTracker.getInstance().start(WpApplication.this);
            }
        }.start();
        //关闭调试
        HttpLineClient.DEBUG = false;
        HttpLineTask.DEBUG = false;
        AESCrypt.DEBUG_LOG_ENABLED = false;
    }


    private void initPlaceholder() {
    }

    /**
     * Logs the name on every call; a name like "pkg:push" contains ':' and returns true, while a
     * plain "pkg" returns false.
     */
    public boolean isSubProcess() {
        String current = ProcessUtils.getCurrentProcessName();
        Logger.appLog().log("Current process is " + current);
        //子进程名中带有 ':'
        return (current.indexOf(':') >= 0);
    }
}
