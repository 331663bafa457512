/*
 * Gives each layout name an int constant beginning with 0x7f03, declared public static final and
 * listed in name order. The values rise in that same order throughout.
 */
package com.lansavik.login;

/**
 * Callers get these values inlined at compile time, so a changed value only reaches them once they
 * are recompiled.
 */
public final class ResourceLayouts {
	public static final int abs__action_bar_home = 0x7f030000;
	public static final int abs__action_bar_tab = 0x7f030001;
	public static final int abs__action_bar_tab_bar_view = 0x7f030002;
	public static final int abs__action_bar_title_item = 0x7f030003;
	public static final int abs__action_menu_item_layout = 0x7f030004;
	public static final int abs__action_menu_layout = 0x7f030005;
	/**
	 * ResourceIds has a field with this same name whose value is 0x7f0a0032. Static-importing both
	 * classes on demand would make this name ambiguous wherever it is used.
	 */
	public static final int abs__action_mode_bar = 0x7f030006;
	public static final int abs__action_mode_close_item = 0x7f030007;
	public static final int abs__activity_chooser_view = 0x7f030008;
	public static final int abs__activity_chooser_view_list_item = 0x7f030009;
	public static final int abs__list_menu_item_checkbox = 0x7f03000a;
	public static final int abs__list_menu_item_icon = 0x7f03000b;
	public static final int abs__list_menu_item_radio = 0x7f03000c;
	public static final int abs__popup_menu_item_layout = 0x7f03000d;
	public static final int abs__screen_action_bar = 0x7f03000e;
	public static final int abs__screen_action_bar_overlay = 0x7f03000f;
	public static final int abs__screen_simple = 0x7f030010;
	public static final int abs__screen_simple_overlay_action_mode = 0x7f030011;
	public static final int abs__search_dropdown_item_icons_2line = 0x7f030012;
	public static final int abs__search_view = 0x7f030013;
	public static final int abs__simple_dropdown_hint = 0x7f030014;
	/**
	 * After the abs__ block ends at 0x7f030014, the numbering jumps to 0x7f030047. The values are
	 * not a dense range that could be looped over.
	 */
	public static final int inc_list_error = 0x7f030047;
	public static final int layout_activate = 0x7f030052;
	public static final int layout_common = 0x7f03005a;
	public static final int layout_login = 0x7f030068;
	public static final int layout_login_all = 0x7f030069;
	public static final int layout_mail_register = 0x7f03006a;
	public static final int layout_phone_register = 0x7f030071;
	public static final int layout_register = 0x7f030075;
	public static final int layout_web = 0x7f030085;
	public static final int sherlock_spinner_dropdown_item = 0x7f0300ae;
	public static final int sherlock_spinner_item = 0x7f0300af;
}
