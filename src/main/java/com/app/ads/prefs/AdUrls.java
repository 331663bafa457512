/*
 * Builds the ad service endpoints by appending page names to baseUrl. The concatenation runs once,
 * at class initialization.
 */
package com.app.ads.prefs;

public class AdUrls {
	public static String baseUrl = "http://client.app.example/cpic/";
	/**
	 * 广告列表接口
	 */
	public static String adListUrl = AdUrls.baseUrl + "adlist.aspx";
	/**
	 * 广告详情接口
	 */
	public static String contentUrl = AdUrls.baseUrl + "content.aspx";
	/**
	 * 广告统计下载数接口
	 */
	public static String downStatUrl = AdUrls.baseUrl + "downstat.aspx";
	public static String initUrl = AdUrls.baseUrl + "init.aspx";

}
