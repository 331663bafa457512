/*
 * Keeps one lazily created shared instance. Its getInfo sends a GET with the given url and params
 * through a new RequestBll, using the receiver's mPage. No element handlers are defined, so no
 * fields are filled from the reply.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

public class RequestBll extends BllXmlPull {
	private static final long serialVersionUID = 5437584162590526376L;

	private static RequestBll reqBll = null;

	private RequestBll() {

	}

	public static RequestBll getInstance() {
		if (reqBll == null) {
			reqBll = new RequestBll();
		}
		return reqBll;
	}

	public RequestBll getInfo(Context context, String url, String params) {
		RequestBll bll = new RequestBll();
		BllObject.Get(bll, context, url, params, mPage);
		return null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
