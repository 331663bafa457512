/*
 * Base activity that runs a fixed onCreate sequence: the init hook, then the isSupported check,
 * then setupViews, then the keyboard manager, then registration of a connectivity receiver.
 * Subclasses hook in through init, isSupported and onUnsupported. Connectivity broadcasts are
 * relayed to NetworkChangeListeners that were added through addNetworkListener. The class also
 * reports pause and resume to MobclickAgent. It hides the soft keyboard on touch-down and on stop,
 * and can block the Back key with a message.
 */
package com.lansavik.baseui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Watson;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.view.wp8.WpToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有Activity的基类，统一处理界面、网络的状态改变
 *
 */
public abstract class BaseActivity extends Watson {

    /**
     * Set to this in onCreate and used as the Context for toasts.
     */
    protected FragmentActivity hostActivity;
    private InputMethodManager inputMethodManager;
    private boolean started = false;
    private boolean resumed = false;
    /**
     * Starts true and is overwritten by the isSupported result in onCreate.
     */
    private boolean initialized = true;
    private List<NetworkChangeListener> networkListeners = new LinkedList<NetworkChangeListener>();
    /**
     * Written by the receiver only after listeners have been notified.
     */
    private boolean networkConnected = true;
    private NetWorkBroadcastReceiver networkReceiver;


    /**
     * When false, onKeyDown consumes Back and shows backMessage instead.
     */
    private boolean allowBackPress = true;
    private String backMessage = "";
    private boolean transientFlag = false;

    /**
     * 初始化界面
     */
    protected abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;
        // init runs before the support check, so it also runs for an activity that onUnsupported
        // then finishes.
        init(savedInstanceState);

        initialized = isSupported();
        // On the unsupported path, setupViews, the keyboard manager and receiver registration are
        // all skipped. inputMethodManager and networkReceiver stay null.
        if (!initialized) {
            onUnsupported();
            return;
        }

        setupViews();

        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        registerNetworkReceiver();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent sees only touches that no view consumed, so tapping empty
        // space drops the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return super.onTouchEvent(event);
    }

    /***
     * 注册网络状态接收器
     */
    public void registerNetworkReceiver() {
        networkReceiver = new NetWorkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void init(Bundle savedInstanceState) {

    }

    protected boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the unsupported path, where no receiver was ever registered.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Returning true here consumes the Back event, so no back navigation happens.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !allowBackPress) {
            showToast(backMessage);
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Any exception thrown by the framework's back handling is printed and swallowed rather
        // than crashing the activity.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        // Hides the keyboard on stop so it does not stay attached to a window that is no longer
        // visible.
        View view = getCurrentFocus();
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInputDelayed(Handler handler) {
        // A null handler is replaced by one bound to the calling thread's Looper.
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // After a 250 ms delay, the keyboard is toggled only when the input method is not
                // already active.
                if (!imm.isActive()) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 250);
    }

    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    protected boolean isSupported() {
        return true;
    }

    protected void onUnsupported() {
        finish();
    }

    protected boolean hasNetworkConnection() {
        ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Scans every known network and returns true on the first one in the CONNECTED state.
            // A null service or array counts as disconnected.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i] != null
                            && info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean isNetworkConnected() {
        return hasNetworkConnection();
    }

    public boolean checkNetwork(boolean showToast) {
        return hasNetworkConnection();
    }

    /**
     * 获取储存空间状态
     *
     * @param nessessarySpace 需要的储存空间
     * @return 0 表示sdcard不存在, 1 表示存储空间不足 2 表示可用
     */
    public static int getStorageStatus(long nessessarySpace) {
        // Returns 0 when external storage is not mounted. Otherwise the free space in KB decides
        // between 1 (too little) and 2 (enough).
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // With blockSize 4096 and 1000 free blocks, this gives 4,096,000 / 1024 = 4000 KB. A
            // need of 5000 returns 1, and a need of 4000 returns 2, because equality counts as
            // enough.
            long availableSpace = availCount * blockSize / 1024;

            return nessessarySpace > availableSpace ? 1 : 2;

        }
        return 0;
    }

    public void showToast(String message) {
        WpToast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int resId) {
        WpToast.makeText(hostActivity, resId, Toast.LENGTH_SHORT).show();
    }

    public class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager conn = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn == null)
                    return;

                // With no active network the device counts as disconnected.
                NetworkInfo active = conn.getActiveNetworkInfo();

                // Connected means an active network exists and is connected or connecting. The
                // receiver checks this itself, independently of hasNetworkConnection's scan.
                boolean connected = active != null && active.isConnectedOrConnecting();

                // Listeners get no argument and must query the connection state themselves.
                notifyNetworkListeners();
                if (Logger.isEnabled())
                    Logger.getInstance().debug("connected=" + connected);
                networkConnected = connected;
            }
        }
    }

    /**
     * 作为网络连接改变的监听对象接口
     */
    public interface NetworkChangeListener {
        public void onNetworkChanged();
    }

    public void addNetworkListener(NetworkChangeListener listener) {
        // Duplicates are found by equals and ignored, so each listener is notified at most once
        // per change.
        if (!networkListeners.contains(listener))
            networkListeners.add(listener);
    }

    public void removeNetworkListener(NetworkChangeListener listener) {
        if (networkListeners.contains(listener))
            networkListeners.remove(listener);

    }

    public void notifyNetworkListeners() {
        // The list is iterated directly, so a listener that adds or removes listeners inside
        // onNetworkChanged makes the LinkedList iterator throw ConcurrentModificationException.
        for (NetworkChangeListener listener : networkListeners)
            listener.onNetworkChanged();
    }

}
