/*
 * Fetches a page of wallpapers and parses each pic element into a PaperInfo in piList. getInfo
 * sets the language on the receiver but parses into a newly created PaperListBll, and it returns
 * whatever BllObject.Get gives back, so the receiver's piList stays unchanged. startTag builds the
 * current pi from child elements, and endTag appends it when pic closes.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.lx.launcher.setting.bean.PaperInfo;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PaperListBll extends BllXmlPull {
	private static final long serialVersionUID = 2025072673252032458L;
	public List<PaperInfo> piList = new ArrayList<PaperInfo>();
	private PaperInfo pi = null;

	/**
	 * Private, so instances come from getInstance, which returns a new object on every call rather
	 * than a shared one.
	 */
	private PaperListBll() {

	}

	public static PaperListBll getInstance() {
		return new PaperListBll();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public PaperListBll getInfo(Context context, String url, String params,
			CPage page) {
		mLanguage = Utils.getLanguage(context);
		PaperListBll plBll = new PaperListBll();
		plBll = (PaperListBll) BllObject.Get(plBll, context, url, params, page);
		return plBll;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("pic".equals(tag)) {
			pi = new PaperInfo();
		} else if ("picid".equals(tag)) {
			pi.setRid(getTextInt());
		} else if ("title".equals(tag)) {
			pi.setTitle(getText());
		} else if ("hot".equals(tag)) {
			pi.setHot(getTextInt());
		} else if ("prevurl".equals(tag)) {
			pi.setPreUrl(getText());
		} else if ("acturl".equals(tag)) {
			pi.setActUrl(getText());
		} else if ("downstat".equals(tag)) {
			pi.statistics = getText();
		} else {
			super.startTag(tag);
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		if ("pic".equals(tag)) {
			if (pi != null) {
				piList.add(pi);
			}
		} else {
			super.endTag(tag);
		}
	}

}
