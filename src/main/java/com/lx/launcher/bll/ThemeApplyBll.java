/*
 * Sends the given params to the fixed theme-apply endpoint as a GET and parses the reply into this
 * object; it defines no element handlers, so only the base parser sees the reply.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

public class ThemeApplyBll extends BllXmlPull {
	private static final long serialVersionUID = 5067935984507476282L;

	public ThemeApplyBll getInfo(Context context, String params) {
		return (ThemeApplyBll) BllObject.Get(this, context,
				"http://client.themes.example/wp8/ThemeApply.aspx", params, null);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
