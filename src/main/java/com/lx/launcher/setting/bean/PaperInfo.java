package com.lx.launcher.setting.bean;

import java.io.Serializable;

/**
 * A wallpaper or lock screen paper: its id (negative for bundled ones), title, preview and
 * full-size addresses (url, asset path or file path).
 */
public class PaperInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int rid;

	private String title;

	private int hot;

	private String preUrl;

	private String actUrl;

	/** Address the server counts a download at (downstat). */
	public String statistics;

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getPreUrl() {
		return preUrl;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}

	public String getActUrl() {
		return actUrl;
	}

	public void setActUrl(String actUrl) {
		this.actUrl = actUrl;
	}
}
