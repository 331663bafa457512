package com.app.download.res;

/**
 * Drawable resource names resolved by name at runtime through ViewUtils.getDrawableId. Renaming a
 * drawable means changing the string here too.
 */
public class DownloadIcons {
	/** 下载图标 */
	public static String downloadIcon = "download_icon";
	// 通知图标
	public static String downNotify = "down_notify";
	/** 下载列表 listGroup 背景图 */
	public static String listGroupBg = "list_group_bg";
	/** 列表 listGroup正在下载图标 */
	public static String downGroupIng = "down_group_ing";
	/** 列表 listGroup 已下载图标 */
	public static String downGroupFinish = "down_group_finish";
	/** 列表 listGroup 展开图标 */
	public static String downGroupExpand = "down_group_expand";
	/** 列表 listGroup关闭图标 */
	public static String downGroupClose = "down_group_close";
	/** 列表 listItem 正在下载图标 */
	public static String downStateIng = "down_state_ing";
	/** 列表 listItem 下载失败图标 */
	public static String downStateError = "down_state_error";
	/** 列表 listItem 下载暂停图标 */
	public static String downStateStop = "down_state_stop";
	/** 列表 listItem 下载完成图标 */
	public static String downStateFinish = "down_state_finish";
	/** 列表 listItem 进度条图标 */
	public static String downProgress = "down_progess";
	/** 列表 listItem 按钮背景 */
	public static String bgListButton = "bg_list_button";
}
