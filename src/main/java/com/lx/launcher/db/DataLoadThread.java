/*
 * Background thread that applies a theme. A default target is loaded by its key through
 * ThemeStorage.loadTheme; any other is read from the given stream, which the thread closes
 * afterwards. The result is either shown with showSaveResult or, for -7, posted to the handler as
 * message 10000, and is then passed to the callback.
 */
package com.lx.launcher.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.IOException;

class DataLoadThread extends Thread {
	
	final ThemeStorage importer;
	final LaunchTarget source;
	final Context context;
	final DataInputStream stream;
	final Handler handler;
	final CompletionCallback callback;
	
	
	DataLoadThread(ThemeStorage importer,
			LaunchTarget source,
			Context context,
			DataInputStream stream, Handler handler, CompletionCallback callback) {
		this.importer=importer;
		this.source=source;
		this.context=context;
		this.stream=stream;
		this.handler=handler;
		this.callback=callback;
	}

	@Override
	public void run() {
		// Stays 0 when reading the stream throws.
		int result = 0;

		if (source.isDefault()) {
			result= importer.loadTheme(context, source.key);
		} else {
			if (stream != null) {
				try {
					result = importer.applyThemeData(context, stream, -1L);
				} catch (IOException e) {

				} catch (OutOfMemoryError e) {

				} finally {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			} else {
				// A non-default target without a stream reports -3, the same code CacheFileChecker
				// uses for a missing file.
				result = -3;
			}
		}

		// status -7 is reported to the handler instead of being shown directly
		if (result == -7) {
			Message msg = handler.obtainMessage();
			msg.what = 10000;
			handler.sendMessage(msg);
		} else {
			ThemeStorage.showSaveResult(context,result);
		}
		
		if (callback != null) {
			callback.onComplete(result);
		}
	}

}
