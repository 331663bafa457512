package com.lx.launcher.setting.bean;

/**
 * A link of UrlList (the search screen's link pages): the link record with its icon; the class
 * name is the category whose page shows it.
 */
public class UrlItem extends UrlInfo {

	private static final long serialVersionUID = 1L;

	private String mImgUrl;

	public String getCategory() {
		return getClassName();
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}
}
