/*
 * Fetches search engine entries and collects each engine element as an EngineItem in engineList.
 * getInstance keeps one lazily created shared object. Its getInfo parses into a new
 * SearchEngineBll and returns that, so the shared object's engineList is not filled. startTag runs
 * the base hook first for every tag, then builds info from enginename, engineurl and imgurl.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.model.EngineItem;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineBll extends BllXmlPull {

	private static final long serialVersionUID = -8992130017400353240L;

	private static SearchEngineBll seBll = null;

	private EngineItem info = null;
	public List<EngineItem> engineList = new ArrayList<EngineItem>();

	public static SearchEngineBll getInstance() {
		if (seBll == null) {
			seBll = new SearchEngineBll();
		}
		return seBll;
	}

	public SearchEngineBll getInfo(Context context, String url, String params, int index) {
		SearchEngineBll bll = new SearchEngineBll();
		if (null != mPage) {
			// Only the receiver's page is changed; when mPage is null, null is passed as the page.
			mPage.setP(index);
		}
		bll = (SearchEngineBll) BllObject.Get(bll, context, url, params, mPage);
		return bll;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		super.startTag(tag);
		if ("engine".equals(tag)) {
			info = new EngineItem();
		} else if ("enginename".equals(tag)) {
			info.setName(getText());
		} else if ("engineurl".equals(tag)) {
			info.setUrl(getText());
		} else if ("imgurl".equals(tag)) {
			info.setImgUrl(getText());
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		super.endTag(tag);
		if ("engine".equals(tag)) {
			if (info != null) {
				engineList.add(info);
			}
		}
	}

}
