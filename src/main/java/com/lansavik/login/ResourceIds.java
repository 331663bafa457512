/*
 * Maps view and option names to int constants, one public static final field per name, all
 * beginning with 0x7f0a. Fields are ordered by name, not by value. The same name can appear in a
 * sibling constant class with a different number, so the class name is part of the key.
 */
package com.lansavik.login;

/**
 * These ints are compile-time constants, so they are inlined into every caller. Editing a value
 * takes effect only after the callers are recompiled too.
 */
public final class ResourceIds {
	/**
	 * Values interleave within the name order: abs__action_bar is 0x7f0a002d, while the next
	 * field, abs__action_bar_container, is 0x7f0a002c.
	 */
	public static final int abs__action_bar = 0x7f0a002d;
	public static final int abs__action_bar_container = 0x7f0a002c;
	public static final int abs__action_bar_subtitle = 0x7f0a001e;
	public static final int abs__action_bar_title = 0x7f0a001d;
	public static final int abs__action_context_bar = 0x7f0a002e;
	public static final int abs__action_menu_divider = 0x7f0a0012;
	public static final int abs__action_menu_presenter = 0x7f0a0013;
	/**
	 * ResourceLayouts also has a field named abs__action_mode_bar, set to 0x7f030006. Passing this
	 * class's value where a layout is expected would look up a different entry.
	 */
	public static final int abs__action_mode_bar = 0x7f0a0032;
	public static final int abs__action_mode_bar_stub = 0x7f0a0031;
	public static final int abs__action_mode_close_button = 0x7f0a0021;
	public static final int abs__activity_chooser_view_content = 0x7f0a0022;
	public static final int abs__checkbox = 0x7f0a0029;
	public static final int abs__content = 0x7f0a002f;
	public static final int abs__default_activity_button = 0x7f0a0025;
	public static final int abs__expand_activities_button = 0x7f0a0023;
	public static final int abs__home = 0x7f0a0014;
	public static final int abs__icon = 0x7f0a0027;
	public static final int abs__image = 0x7f0a0024;
	public static final int abs__imageButton = 0x7f0a001f;
	public static final int abs__list_item = 0x7f0a0026;
	public static final int abs__progress_circular = 0x7f0a0015;
	public static final int abs__progress_horizontal = 0x7f0a0016;
	public static final int abs__radio = 0x7f0a002a;
	public static final int abs__search_badge = 0x7f0a0035;
	public static final int abs__search_bar = 0x7f0a0034;
	public static final int abs__search_button = 0x7f0a0036;
	public static final int abs__search_close_btn = 0x7f0a003b;
	public static final int abs__search_edit_frame = 0x7f0a0037;
	public static final int abs__search_go_btn = 0x7f0a003d;
	public static final int abs__search_mag_icon = 0x7f0a0038;
	public static final int abs__search_plate = 0x7f0a0039;
	public static final int abs__search_src_text = 0x7f0a003a;
	public static final int abs__search_voice_btn = 0x7f0a003e;
	public static final int abs__shortcut = 0x7f0a002b;
	public static final int abs__split_action_bar = 0x7f0a0030;
	public static final int abs__submit_area = 0x7f0a003c;
	public static final int abs__textButton = 0x7f0a0020;
	public static final int abs__title = 0x7f0a0028;
	public static final int abs__up = 0x7f0a0017;
	public static final int activate = 0x7f0a0190;
	public static final int bottom = 0x7f0a0010;
	public static final int check_p = 0x7f0a0215;
	public static final int container = 0x7f0a0083;
	public static final int disableHome = 0x7f0a000c;
	public static final int edit_query = 0x7f0a0033;
	public static final int empty_reload = 0x7f0a016e;
	public static final int empty_text = 0x7f0a016d;
	public static final int emtpy_icon = 0x7f0a016c;
	public static final int homeAsUp = 0x7f0a0009;
	public static final int ic_head = 0x7f0a020d;
	public static final int ic_sina = 0x7f0a020f;
	public static final int indicator = 0x7f0a023a;
	public static final int key = 0x7f0a0231;
	public static final int listMode = 0x7f0a0005;
	public static final int login = 0x7f0a020c;
	public static final int login_qq = 0x7f0a0210;
	/**
	 * ResourceStrings also has a login_sina field, set to 0x7f0d02fd. The two values are distinct,
	 * so the class used decides which entry is read.
	 */
	public static final int login_sina = 0x7f0a020e;
	public static final int login_user = 0x7f0a0211;
	public static final int mail_register = 0x7f0a0239;
	public static final int nickname = 0x7f0a0213;
	public static final int none = 0x7f0a0000;
	public static final int normal = 0x7f0a0001;
	public static final int pager = 0x7f0a023b;
	public static final int password = 0x7f0a020b;
	public static final int password_confirm = 0x7f0a0214;
	public static final int phone_register = 0x7f0a0238;
	public static final int phonename = 0x7f0a0230;
	public static final int reactivate = 0x7f0a0191;
	public static final int register = 0x7f0a0212;
	public static final int scrollView = 0x7f0a0155;
	public static final int showCustom = 0x7f0a000b;
	public static final int showHome = 0x7f0a0008;
	public static final int showTitle = 0x7f0a000a;
	public static final int stub_empty = 0x7f0a0298;
	public static final int tabMode = 0x7f0a0006;
	public static final int tab_group = 0x7f0a0237;
	public static final int text_p = 0x7f0a0216;
	public static final int textactivate = 0x7f0a018f;
	public static final int top = 0x7f0a0011;
	public static final int triangle = 0x7f0a000e;
	public static final int underline = 0x7f0a000f;
	public static final int useLogo = 0x7f0a0007;
	public static final int userkey = 0x7f0a0232;
	/**
	 * The values from 0x7f0a020a (username) to 0x7f0a0216 (text_p) are consecutive, but their
	 * names are scattered through the list. Name each constant directly rather than deriving one
	 * by adding an offset to another.
	 */
	public static final int username = 0x7f0a020a;
	public static final int web = 0x7f0a0297;
	public static final int web_content = 0x7f0a0296;
	public static final int wrap_content = 0x7f0a000d;
}
