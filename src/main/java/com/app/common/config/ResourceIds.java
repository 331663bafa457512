package com.app.common.config;

/**
 * Names of the host app's drawables that the common screens and dialogs use; they are looked up
 * by name at run time (ViewUtils.getResourceId/getDrawableId), so a host may point them at its
 * own art before the screens are shown. A name with no drawable gives no background.
 */
public class ResourceIds {

    public static String mainBackground = "main_background";
    public static String titleBarBackground = "title_bar_background";
    public static String titleIcon = "title_icon";
    public static String menuIcon = "menu_icon";
    public static String listItemPressedBg = "list_item_pressed_bg";
    public static String adItemBackground = "ad_item_background";
    public static String dialogTitleBackground = "dialog_title_background";
    public static String dialogTitleIcon = "dialog_title_icon";
    public static String dialogButtonBarBackground = "dialog_button_bar_background";
    public static String dialogButtonBackground = "dialog_button_background";
}
