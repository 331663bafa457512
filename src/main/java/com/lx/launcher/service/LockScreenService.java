/*
 * Replaces the system keyguard with the WPLockAct screen and keeps that screen out of the way
 * during phone calls. onCreate registers receivers for screen, dialog, alarm, unlock, phone and
 * wifi broadcasts, subscribes a signal-strength listener and disables the system keyguard. The
 * receivers and the call-state listener edit the bits in mLockState and then post mLockRunnable on
 * mHandler. That runnable reads the bits and either launches WPLockAct or finishes it. onDestroy
 * unregisters the receivers and listeners and re-enables the keyguard.
 */
package com.lx.launcher.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lx.launcher.WPLockAct;

import java.util.List;

public class LockScreenService extends Service {

	public static final String ACTION_SCREEN_LOCK = "com.talnotor.action.screen.locker";
	public static final String ACTION_SCREEN_UNLOCK = "com.talnotor.action.screen.unlock";

	/**
	 * Bit set on screen off or on, meaning the lock screen should be shown; 1 << 18 is 262144.
	 */
	static final int LOCK_STATE = 1 << 18;
	/**
	 * Value that turns off every state change; -1 has all bits set and so would pass each bit
	 * test, which is why it is checked before the bits are read.
	 */
	static final int LOCK_STATE_DISABLE = -1;
	/**
	 * Bit set while a call is being dialed, is ringing or is active; it outranks LOCK_STATE, so
	 * the lock screen is dismissed rather than shown.
	 */
	static final int LOCK_STATE_MASK = 1 << 1;

	private static String TAG = "LockScreenService";

	private LockReceiver mLockReceiver;
	private PhoneReceiver mPhoneReceiver;
	private KeyguardManager.KeyguardLock mKeyLock;
	private KeyguardManager mKeyManager;

	/**
	 * Holds 0, LOCK_STATE_DISABLE, or an OR of LOCK_STATE and LOCK_STATE_MASK; 0 means there is
	 * nothing to do.
	 */
	private int mLockState;
	private boolean mAwake;
	private Handler mHandler;
	/**
	 * Last action and time seen by LockReceiver's timing check; because mLastTime starts at 0, the
	 * first such event's interval is huge and never unlocks.
	 */
	private String mLastAction = "";
	private long mLastTime;
	private WifiLevelReceiver mWifiLevelReceiver;

	/**
	 * Applies mLockState when posted, and the call bit wins: a state of 262146 (both bits)
	 * finishes the lock screen, while 262144 alone launches or brings WPLockAct to the front.
	 */
	Runnable mLockRunnable = new Runnable() {

		@Override
		public void run() {
			if (mLockState == LOCK_STATE_DISABLE || mLockState == 0) {
				return;
			}
			if ((mLockState & LOCK_STATE_MASK) == LOCK_STATE_MASK) {
				unLock();
			} else if ((mLockState & LOCK_STATE) == LOCK_STATE) {
				Intent it = new Intent(LockScreenService.this,WPLockAct.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				LockScreenService.this.startActivity(it);
			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// These two actions are not screen events, so they reach LockReceiver's timing branch.
		filter.addAction("android.intent.action.ALARM_CHANGED");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(ACTION_SCREEN_UNLOCK);
		mLockReceiver = new LockReceiver();
		registerReceiver(mLockReceiver, filter);
		IntentFilter callFilter = new IntentFilter("android.intent.action.PHONE_STATE");
		callFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		mPhoneReceiver = new PhoneReceiver();
		registerReceiver(mPhoneReceiver,callFilter);

		IntentFilter wifiFilter=new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
		mWifiLevelReceiver=new WifiLevelReceiver();
		registerReceiver(mWifiLevelReceiver,wifiFilter);
		
		//signalLevel 0~3
		WifiManager wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
		//获取信号峰值
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		tm.listen(strengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		mHandler = new Handler();

		Log.d(TAG, "onCreate  sss");
		// Takes the keyguard lock at start so the system lock screen stays off while the service
		// runs.
		disAbleSysScreen(true);
	}

	/**
	 * When dis is false and the system keyguard is already showing, it runs mLockRunnable at once
	 * instead of touching the keyguard. Otherwise it re-enables and drops any KeyguardLock it
	 * holds before creating and disabling a new one, so only one lock is held at a time.
	 */
	private void disAbleSysScreen(boolean dis) {
		if (mKeyManager == null) {
			mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		}
		if (!dis && mKeyManager.inKeyguardRestrictedInputMode()) {
			Log.d(TAG, "dis no  sss");
			lockStateChange(0);
		} else {
			if (mKeyLock != null) {
				mKeyLock.reenableKeyguard();
				mKeyLock = null;
			}
			Log.d(TAG, "dis  sss");
			mKeyLock = mKeyManager.newKeyguardLock(TAG);
			mKeyLock.disableKeyguard();
		}
	}

	private void lockStateChange() {
		lockStateChange(200L);
	}

	/**
	 * Removing the pending run first collapses bursts of events into one run that sees the latest
	 * mLockState; for example, ringing then off-hook within 200 ms runs it once.
	 */
	private void lockStateChange( long delay) {
		mHandler.removeCallbacks(mLockRunnable);
		mHandler.postDelayed(mLockRunnable, delay);
	}

	/**
	 * Finishes the lock activity through its static INSTANCE, and does nothing when none is live.
	 */
	private void unLock() {
		if (WPLockAct.INSTANCE != null) {
			WPLockAct.INSTANCE.finish();
		}
	}

	/**
	 * @return the interface with the service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Called by the system to notify a Service that it is no longer used and is
	 * being removed. The service should clean up any resources it holds (threads,
	 * registered receivers, etc) here.
	 */
	@Override
	public void onDestroy() {
		if (mLockReceiver != null) {
			this.unregisterReceiver(mLockReceiver);
			mLockReceiver = null;
		}
		if (mPhoneReceiver != null) {
			this.unregisterReceiver(mPhoneReceiver);
			mPhoneReceiver = null;
		}
		if (mWifiLevelReceiver != null) {
			this.unregisterReceiver(mWifiLevelReceiver);
			mWifiLevelReceiver = null;
		}
		// Releases the hold taken in disAbleSysScreen so the system lock screen works again after
		// the service stops.
		if (mKeyLock != null) {
			mKeyLock.reenableKeyguard();
			mKeyLock = null;
		}
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Unsubscribes both listeners.
		tm.listen(strengthListener, PhoneStateListener.LISTEN_NONE);
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	//查看锁屏界面是否打开
	private boolean isTaskTop() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		boolean isTop=false;

		// Looks only at the foreground task; the suffix test is true when WPLockAct is its top
		// activity.
		List<ActivityManager.RunningTaskInfo> runningTask = am.getRunningTasks(1);
		if (runningTask != null && !runningTask.isEmpty()) {
			String name = runningTask.get(0).topActivity.getClassName();
			Log.d(TAG, "naem: " + name);
			isTop=runningTask.get(0).topActivity.getClassName().endsWith("com.lx.launcher.WPLockAct");
		}

		return isTop;
	}

	class LockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A disabled state ignores every broadcast.
			if (mLockState == LOCK_STATE_DISABLE) {
				return;
			}
			String action = intent.getAction();
			Log.d(TAG, action);
			if (Intent.ACTION_SCREEN_OFF.equals(action)
					|| Intent.ACTION_SCREEN_ON.equals(action)) {
				if(Intent.ACTION_SCREEN_OFF.equals(action)){
					// When the screen goes off and the lock activity is not on top, the keyguard
					// is taken again, or, if it is already showing, the runnable is posted.
					if (!isTaskTop()) {
						disAbleSysScreen(false);
					}
				}
				// During a call, screen events do not set the lock bit, so the lock screen is not
				// shown over the call.
				if ((mLockState & LOCK_STATE_MASK) == 0) {
					mLockState |= LOCK_STATE;
					lockStateChange(0);
				}
			}

			else if (ACTION_SCREEN_UNLOCK.equals(action)) {
				// Clears the state only when no bit other than LOCK_STATE is set, that is for 0 or
				// 262144; with the call bit set (262146) the value is kept.
				if((mLockState & ~LOCK_STATE) == 0){
					mLockState=0;
				}
			}

			else {
				// Two different actions arriving less than 300 ms apart clear the state and close
				// the lock screen. For example, close-dialogs at 1000 ms and then alarm-changed at
				// 1200 ms gives 200 and unlocks, while the same action twice does not.
				long now 	= System.currentTimeMillis();
				long interval = now - mLastTime;
				if (interval < 300
						&& !action.equals(mLastAction)) {
					mLockState = 0;
					unLock();
				}
				mLastAction = action;
				mLastTime = now;
			}
		}
	}
	
	/**
	 * An outgoing call sets the call bit directly, and after 200 ms the runnable finishes the lock
	 * screen. A phone-state broadcast subscribes the call-state listener, which then drives the
	 * call bit.
	 */
	class PhoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//打电话时，此时的Action=Intent.ACTION_NEW_OUTGOING_CALL
			if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
				if (mLockState != LOCK_STATE_DISABLE) {
					mLockState |= LOCK_STATE_MASK;
					lockStateChange();
				}
			}else{
				//获取电话的服务  
				TelephonyManager tm = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
				//对电话进行监听, 开启监听  
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	}
	
	//电话状态监听
	PhoneStateListener listener = new PhoneStateListener(){

        @Override  
        public void onCallStateChanged(int state, String incomingNumber) {  
           //获取当前的状态
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE://无任何状态时
				{
					// Idle clears the call bit; the delayed run then shows the lock screen again
					// if LOCK_STATE is still set.
					if (mLockState != LOCK_STATE_DISABLE) {
						mLockState &= ~LOCK_STATE_MASK;
						lockStateChange();
					}
				}
				break;
				case TelephonyManager.CALL_STATE_OFFHOOK://接电话
				{
					// Off-hook and ringing both set the call bit, so the delayed run dismisses the
					// lock screen.
					if (mLockState != LOCK_STATE_DISABLE) {
						mLockState |= LOCK_STATE_MASK;
						lockStateChange();
					}
				}
				break;
				case TelephonyManager.CALL_STATE_RINGING://电话铃响
				{
					if (mLockState != LOCK_STATE_DISABLE) {
						mLockState |= LOCK_STATE_MASK;
						lockStateChange();
					}
				}
				break;
			}
		}
    };

	//wifi信号强度监听
	class WifiLevelReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//signalLevel 0~3
			WifiManager wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo=wifiManager.getConnectionInfo();
			WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
		}
	}

	//获取信号峰值
	PhoneStateListener strengthListener = new PhoneStateListener(){
		// Logs whether the signal is GSM, and its GSM strength, on each change; subscribed in
		// onCreate and dropped in onDestroy.
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			Log.v("myLog","isGsm = "+signalStrength.isGsm());
			Log.v("myLog","signalStrength.getGsmSignalStrength() = "+signalStrength.getGsmSignalStrength());
		}
	};

}
