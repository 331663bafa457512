/*
 * Writes the current locale string, mnc and mcc to launcher.preferences in the background, in the
 * exact order restoreLocale reads them back.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.content.res.Configuration;

import com.app.common.task.BaseTask;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class LocaleSaveTask extends BaseTask{
	final Context appContext;
	final Configuration config;
	
	LocaleSaveTask(Context context, Context appContext, Configuration config){
		super(context);
		this.appContext = appContext;
		this.config = config;
	}

	@Override
	protected String runInBackground(String... params) {
		DataOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the file on each save.
			out = new DataOutputStream(appContext.openFileOutput("launcher.preferences", Context.MODE_PRIVATE));
			out.writeUTF(config.locale.toString());
			out.writeInt(config.mnc);
			out.writeInt(config.mcc);
			out.flush();
		} catch (FileNotFoundException e) {} catch (IOException e) {
			appContext.getFileStreamPath("launcher.preferences").delete();
		} catch (Exception e) {} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					//do nothing.
				} 
			}
		}
		// The returned string carries no data, since the file write is the only effect.
		return "";
	}

}
