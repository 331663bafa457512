/*
 * Applies a numbered language choice to the app's resources, and detects when the saved locale or
 * network codes no longer match the current configuration. restoreLocale reads
 * launcher.preferences in the order LocaleSaveTask writes it: a UTF string, then mnc, then mcc. On
 * any mismatch it reloads the launcher model, clears the app cache and saves the current values,
 * so the next check passes.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lx.launcher.AnallApp;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.db.LauncherModel;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class LocaleHelper {
	public static void setLocale(Context context, int localeValue) {
		Locale locale = Locale.getDefault();
		// A negative value reads the saved language from AdCache instead. After that, 1 to 39 pick
		// a locale, and any other value, such as 0, keeps Locale.getDefault().
		if(localeValue < 0) {
			AdCache adCache = new AdCache(context);
			localeValue = adCache.getLanguage();
		}
		switch (localeValue) {
		  case 1:
			locale = Locale.US;
			break;
		  case 2:
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		  case 3:
			  locale = Locale.TAIWAN;
			break;
		  case 4:
			locale = new Locale("de", "");
			break;
		  case 5:
			locale = new Locale("es", "");
			break;
		  case 6:
			locale = new Locale("pt", "");
			break;
		  case 7:
			locale = new Locale("ru", "");
			break;
		  case 8:
			locale = new Locale("ja", "");
			break;
		  case 9:
			locale = new Locale("ko", "");
			break;
		  case 10:
			locale = new Locale("tr", "");
			break;
		  case 11:
			locale = Locale.ITALIAN;
			break;
		  case 12:
			locale = Locale.FRENCH;
			break;
		  case 13:
			locale = new Locale("nl", "");
			break;
		  case 14:
			locale = new Locale("fi", "");
			break;
		  case 15:
			locale = new Locale("pl", "");
			break;
			case 16:
				locale = new Locale("th", "");
				break;
			case 17:
				locale = new Locale("bg", "");
				break;
			case 18:
				locale = new Locale("sr", "");
				break;
			case 19:
				locale = new Locale("in", "");
				break;
			case 20:
				locale = new Locale("hi", "");
				break;
			case 21:
				locale = new Locale("vi", "");
				break;
			case 22:
				locale = new Locale("sv", "");
				break;
			case 23:
				locale = new Locale("da", "");
				break;
			case 24:
				locale = new Locale("cs", "");
				break;
			case 25:
				locale = new Locale("ar", "");
				break;
			case 26:
				locale = new Locale("ca", "");
				break;
			case 27:
				locale = new Locale("lt", "");
				break;
			case 28:
				locale = new Locale("lv", "");
				break;
			case 29:
				locale = new Locale("hr", "");
				break;
			case 30:
				locale = new Locale("hu", "");
				break;
			case 31:
				locale = new Locale("mt", "");
				break;
			case 32:
				locale = new Locale("nb", "");
				break;
			case 33:
				locale = new Locale("ro", "");
				break;
			case 34:
				locale = new Locale("sl", "");
				break;
			case 35:
				locale = new Locale("sk", "");
				break;
			case 36:
				locale = new Locale("tl", "");
				break;
			case 37:
				locale = new Locale("uk", "");
				break;
			case 38:
				locale = new Locale("el", "");
				break;
			case 39:
				locale = new Locale("iw", "");
				break;
		}
		
		// The configuration object is changed in place and pushed back with updateConfiguration,
		// so later lookups through these Resources use the new locale.
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = context.getResources().getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
	}
	
	private static void persistLocale(Context context, Configuration config) {
		// The same context is passed as both task arguments, and the file write happens in
		// LocaleSaveTask's runInBackground.
		new LocaleSaveTask(context, context, config).startIfIdle();
	}
	
	public static void restoreLocale(Context context, LauncherModel launcherModel) {

		// These defaults remain when the file is missing or cut short. An absent file leaves
		// locale empty and both codes 0, which differs from any current configuration with a
		// nonzero code or a non-empty locale string, so a reload follows.
		int mnc = 0;
		int mcc = 0;
		String locale = "";
		DataInputStream in = null;

		try {
			in = new DataInputStream(context.openFileInput("launcher.preferences"));
			locale = in.readUTF();
			mnc = in.readInt();
			mcc = in.readInt();
		} catch (FileNotFoundException fnfe) {} catch (IOException ioe) {} finally {
			if (in != null) try {
				in.close();
			} catch (IOException ignored) {}
		}
		
		Configuration config = context.getResources().getConfiguration();
		// The three checks are OR'd. For example, a saved mnc 1 and mcc 310 with an unchanged
		// locale still reloads when the current mcc is 311.
		if ((mnc != config.mnc) || (mcc != config.mcc) || (!locale.equals(config.locale.toString()))) {
			launcherModel.forceReload();
			AnallApp.getInstance().getCache().clear();
			persistLocale(context, config);
		}
	}
}
