/*
 * Holds drawable resource names as strings that views resolve to IDs with ViewUtils.getDrawableId;
 * AdItemView looks up the rating and ad background names. The fields are mutable statics, so
 * reassigning one before a view is built changes the drawable that view gets.
 */
package com.app.ads.prefs;

public class AdResources {
	public static String ratingSelectedRes = "rating_a_select";
	public static String ratingUnselectedRes = "rating_a_unselect";
	public static String bgButtonNormal = "bg_button_k";
	public static String bgButtonFocused = "bg_button_j";
	public static String bgButtonDisabled = "bg_button_l";
	public static String closeButton = "btn_close";
	public static String adBackground = "bg_img_ad";
	public static String bgButtonDown = "bg_button_down";
	public static String defaultPic = "pic_default";
	public static String adOnList = "a_on_list";
	public static String adNextList = "a_next_list";
}
