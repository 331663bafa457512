/*
 * Opens the download activity when the attached view is clicked, starting it from the context
 * given at construction.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lx.launcher.download.DownloadAct;

final class DownloadClickListener implements View.OnClickListener{

	final Context context;
	
	DownloadClickListener(Context context){
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, DownloadAct.class);
		context.startActivity(intent);
	}
}
