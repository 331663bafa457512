/*
 * Serializable ad record with a nested icon; its data reaches the rest of the code only by copying
 * it into a TopAppInfo through toTopApp.
 */
package com.lx.launcher.setting.bean;

import java.io.Serializable;

public class IMAdBean implements Serializable {
	private static final long serialVersionUID = 6427586284888411459L;
	public Icon icon;
	public String landing_url;
	public float rating;
	public String subtitle;
	public String title;

	class Icon implements Serializable {
		private static final long serialVersionUID = 4078825843998176626L;
		public int h;
		public String url;
		public int w;
	}

	/**
	 * icon must be set, since its url is read with no null check; landing_url goes into the
	 * package-name slot, and rating is cast down, so 4.9 becomes star 4.
	 */
	public TopAppInfo toTopApp() {
		TopAppInfo tai = new TopAppInfo();
		tai.setIcon(this.icon.url);
		tai.setPkName(this.landing_url);
		tai.setName(this.title);
		tai.setStar((int) this.rating);
		tai.setIntro(this.subtitle);
		return tai;
	}
}
