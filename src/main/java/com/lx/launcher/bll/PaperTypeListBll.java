/*
 * getInfo is static: it builds a fresh instance, passes it to BllObject.Get with no page, and
 * returns it cast back, or null when Get returns null. Unlike the theme parsers, startTag and
 * endTag call the base hooks first for every tag. Only then do they handle picclass and its
 * classid, classname, nums and imgurl children through the shared typeInfo field.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.model.PicClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses wallpaper categories into typeInfoList, one PicClass per picclass element.
 */
public class PaperTypeListBll extends BllXmlPull {
	private static final long serialVersionUID = -8846303408386103661L;
	public List<PicClass> typeInfoList = new ArrayList<PicClass>();
	private PicClass typeInfo;

	@Override
	public boolean isEmpty() {
		// Always false, so an empty typeInfoList is still reported as non-empty.
		return false;
	}

	public static PaperTypeListBll getInfo(Context context, String url,
			String params) {
		PaperTypeListBll bll = null;
		PaperTypeListBll paperTypeListBll = new PaperTypeListBll();
		BllXmlPull response = BllObject.Get(paperTypeListBll, context, url, params, null);
		if (response != null) {
			bll = (PaperTypeListBll) response;
		}
		return bll;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		super.startTag(tag);
		if ("picclass".equals(tag)) {
			typeInfo = new PicClass();
		} else if ("classid".equals(tag)) {
			if (typeInfo != null) {
				typeInfo.setClassId(getTextInt());
			}
		} else if ("classname".equals(tag)) {
			if (typeInfo != null) {
				typeInfo.setClassName(getText());
			}
		} else if ("nums".equals(tag)) {
			if (typeInfo != null) {
				typeInfo.setNums(getTextInt());
			}
		} else if ("imgurl".equals(tag)) {
			if (typeInfo != null) {
				typeInfo.setImgUrl(getText());
			}
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		super.endTag(tag);
		// typeInfo is not cleared here; it stays the last category until the next picclass start
		// replaces it.
		if ("picclass".equals(tag)) {
			if (typeInfo != null) {
				typeInfoList.add(typeInfo);
			}
		}
	}

}
