/*
 * Sends the given parameter string to a fixed theme-check address with no page, after setting the
 * language. No tag handling is added, so only the base class reads the reply, and isEmpty is
 * always false.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.util.Utils;

public class UploadCheckBll extends BllXmlPull {
	
	private static final long serialVersionUID = 6718004539008918092L;
	
	public UploadCheckBll getCheck(Context context,String params){
		mLanguage = Utils.getLanguage(context);
		return (UploadCheckBll) BllObject.Get(this, context, "http://client.example/wp8/ThemeCheck.aspx", params, null);
	}
	@Override
	public boolean isEmpty() {
		return false;
	}

}
