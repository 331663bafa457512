/*
 * Fetches share settings into shareInfo through a lazily created shared instance. Its getInfo
 * parses into a new ShareBll and returns that. startTag runs the base hook first, then creates
 * shareInfo on a share or a switch element. It then sets friend, url, package and status from
 * their child elements.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.bean.ShareInfo;

public class ShareBll extends BllXmlPull {
	private static final long serialVersionUID = 1841729403022878452L;

	public ShareInfo shareInfo;

	private static ShareBll mShareUrlBll = null;

	static public ShareBll getInstance() {
		if (mShareUrlBll == null) {
			mShareUrlBll = new ShareBll();
		}
		return mShareUrlBll;
	}

	public ShareBll getInfo(Context context, String url, String params) {
		ShareBll bll = new ShareBll();
		bll = (ShareBll) BllObject.Get(bll, context, url, params, null);
		return bll;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		super.startTag(tag);
		if ("share".equals(tag)) {
			shareInfo = new ShareInfo();
		} else if ("friend".equals(tag)) {
			shareInfo.setFriend(getTextInt());
		} else if ("url".equals(tag)) {
			shareInfo.setUrl(getText());
		} else if ("package".equals(tag)) {
			shareInfo.setProPackage(getText());
		} else if ("switch".equals(tag)) {
			// A switch element starts a new ShareInfo, which drops any fields read from an earlier
			// share element in the same response.
			shareInfo = new ShareInfo();
		} else if ("status".equals(tag)) {
			shareInfo.setStatus(getTextInt());
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		super.endTag(tag);
	}

}
