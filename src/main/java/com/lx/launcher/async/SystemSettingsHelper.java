/*
 * Reads and changes screen brightness, auto-rotation and ringer mode through Settings.System and
 * AudioManager. Brightness is written to both the current window and the system setting, and
 * getBrightnessPercent maps the 0 to 255 setting back to a percent.
 */
package com.lx.launcher.async;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class SystemSettingsHelper {
	/**
	 * Switching to manual mode lets the written brightness take effect.
	 */
	private static void disableAutoBrightness(Activity activity) {
		// Any exception, such as the mode setting being absent, is ignored, and the mode is left
		// as it was.
		try {
			int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Exception e) {}
	}

	public static void setBrightness(Activity activity, int brightness) {
		disableAutoBrightness(activity);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		float b = Float.valueOf(brightness).floatValue();

		// Here the input is read as a percent, so 50 gives 0.50 window brightness.
		lp.screenBrightness = b / 100.0F;
		activity.getWindow().setAttributes(lp);

		// At the ends of the range, 0 stores 1, and 100 computes 256, which the cap turns into
		// 255.
		Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
		ContentResolver resolver = activity.getContentResolver();

		// Here the same input is read as a percent: 50 gives 1 + 127 = 128, capped at 255.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Math.min(255, 1 + (int) (255.0F * Float.valueOf(brightness).floatValue() / 100.0F)));

		// Observers of the brightness URI are told the value changed.
		resolver.notifyChange(brightnessUri, null);
	}

	public static void toggleAutoRotate(Context context) {
		// Writes 0 when rotation is on and 1 otherwise, so any stored value other than 1 counts as
		// off and gets turned on.
		int mode = isAutoRotateOn(context) ? 0 : 1;
		android.provider.Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", mode);
	}

	public static boolean isAutoRotateOn(Context context) {
		// A missing setting reads as 0, so rotation counts as off.
		int mode = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0);
		return mode == 1;
	}

	public static int getBrightnessPercent(Context context) {
		ContentResolver resolver = context.getContentResolver();
		int brightness;
		try {
			// Scaling then casting truncates, so a stored 128 gives 50.19, which becomes 50, and
			// 255 gives 100. A missing setting throws and yields 0.
			brightness = (int) (100.0F * Settings.System.getInt(resolver, "screen_brightness") / 255.0F);
		} catch (Exception e) {
			brightness = 0;
		}

		return brightness;
	}

	public static void toggleSilentMode(Context context) {
		int mode;
		// Only vibrate counts as silent here. From normal or fully silent the ringer goes to
		// vibrate, and from vibrate it goes back to normal.
		if (isSilentMode(context))
			mode = AudioManager.RINGER_MODE_NORMAL;
		else {
			mode = AudioManager.RINGER_MODE_VIBRATE;
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(mode);
		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setStreamVolume(mode, audioManager.getStreamVolume(mode), 0);
		}
	}

	public static boolean isSilentMode(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
	}
}
