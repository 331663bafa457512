/*
 * Collects int constants for dimension entries, one public static final field per name, all
 * beginning with 0x7f0b. Fields are listed by name, not by value.
 */
package com.lansavik.login;

/**
 * These are compile-time constants, so each class that reads them gets the value copied in when it
 * is compiled. After a value changes here, callers must be rebuilt or they keep the old number.
 */
public final class ResourceDimens {
	public static final int abs__action_bar_default_height = 0x7f0b0000;
	public static final int abs__action_bar_icon_vertical_padding = 0x7f0b0001;
	public static final int abs__action_bar_subtitle_bottom_margin = 0x7f0b0002;
	public static final int abs__action_bar_subtitle_text_size = 0x7f0b0003;
	public static final int abs__action_bar_subtitle_top_margin = 0x7f0b0004;
	public static final int abs__action_bar_title_text_size = 0x7f0b0005;
	public static final int abs__action_button_min_width = 0x7f0b0006;
	public static final int abs__config_prefDialogWidth = 0x7f0b0007;
	/**
	 * Values do not rise with field order: the two dialog widths sit far above their neighbours. A
	 * new entry's value cannot be worked out by counting fields.
	 */
	public static final int abs__dialog_min_width_major = 0x7f0b0036;
	public static final int abs__dialog_min_width_minor = 0x7f0b0037;
	public static final int abs__dropdownitem_icon_width = 0x7f0b0008;
	public static final int abs__dropdownitem_text_padding_left = 0x7f0b0009;
	public static final int abs__dropdownitem_text_padding_right = 0x7f0b000a;
	public static final int abs__search_view_preferred_width = 0x7f0b000b;
	public static final int abs__search_view_text_min_width = 0x7f0b000c;
	public static final int activity_horizontal_margin = 0x7f0b000d;
	public static final int container_padding = 0x7f0b0013;
	public static final int default_circle_indicator_radius = 0x7f0b0014;
	public static final int default_circle_indicator_stroke_width = 0x7f0b0015;
	public static final int default_line_indicator_gap_width = 0x7f0b0016;
	public static final int default_line_indicator_line_width = 0x7f0b0017;
	public static final int default_line_indicator_stroke_width = 0x7f0b0018;
	public static final int default_title_indicator_clip_padding = 0x7f0b0019;
	public static final int default_title_indicator_footer_indicator_height = 0x7f0b001a;
	public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0b001b;
	public static final int default_title_indicator_footer_line_height = 0x7f0b001c;
	public static final int default_title_indicator_footer_padding = 0x7f0b001d;
	public static final int default_title_indicator_text_size = 0x7f0b001e;
	public static final int default_title_indicator_title_padding = 0x7f0b001f;
	public static final int default_title_indicator_top_padding = 0x7f0b0020;
	public static final int login_padding = 0x7f0b0023;
	public static final int text_size_big = 0x7f0b0031;
	public static final int text_size_middle = 0x7f0b0032;
	public static final int view_padding = 0x7f0b0034;
}
