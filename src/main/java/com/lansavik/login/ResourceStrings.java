/*
 * Provides int constants for text entries, one public static final field per name, all beginning
 * with 0x7f0d. Values rise in the same order as the names. Several names also occur in sibling
 * constant classes with different values.
 */
package com.lansavik.login;

/**
 * Like the other constant classes, these values are inlined into callers at compile time, so
 * changing one requires recompiling every caller.
 */
public final class ResourceStrings {
	public static final int abs__action_bar_home_description = 0x7f0d0004;
	public static final int abs__action_bar_up_description = 0x7f0d0005;
	public static final int abs__action_menu_overflow_description = 0x7f0d0006;
	public static final int abs__action_mode_done = 0x7f0d0007;
	public static final int abs__activity_chooser_view_see_all = 0x7f0d0008;
	public static final int abs__activitychooserview_choose_application = 0x7f0d0009;
	public static final int abs__searchview_description_clear = 0x7f0d000a;
	public static final int abs__searchview_description_query = 0x7f0d000b;
	public static final int abs__searchview_description_search = 0x7f0d000c;
	public static final int abs__searchview_description_submit = 0x7f0d000d;
	public static final int abs__searchview_description_voice = 0x7f0d000e;
	public static final int abs__shareactionprovider_share_with = 0x7f0d000f;
	public static final int abs__shareactionprovider_share_with_application = 0x7f0d0010;
	public static final int app_name = 0x7f0d0037;
	public static final int browser_no_found = 0x7f0d0062;
	public static final int btn_login = 0x7f0d0063;
	public static final int btn_regist = 0x7f0d0064;
	public static final int dialog_msg_registering = 0x7f0d01c8;
	public static final int empty_text_no_network = 0x7f0d01ef;
	public static final int hint_register = 0x7f0d023d;
	public static final int login_email_hint = 0x7f0d02fb;
	public static final int login_pass_hint = 0x7f0d02fc;
	/**
	 * ResourceIds also has a login_sina field (0x7f0a020e), so the class qualifier decides which
	 * of the two values a call receives.
	 */
	public static final int login_sina = 0x7f0d02fd;
	public static final int login_tip2 = 0x7f0d02fe;
	public static final int login_title = 0x7f0d02ff;
	public static final int login_with_qq = 0x7f0d0300;
	public static final int login_with_xinyi = 0x7f0d0301;
	public static final int password_not_activated = 0x7f0d03cd;
	public static final int reg_phone_num = 0x7f0d041a;
	public static final int reg_title_phone_num = 0x7f0d041b;
	public static final int register_hint_email = 0x7f0d041c;
	public static final int register_hint_pass = 0x7f0d041d;
	public static final int register_hint_pass_verify = 0x7f0d041e;
	public static final int register_now = 0x7f0d041f;
	public static final int register_tip1 = 0x7f0d0420;
	public static final int register_tip2 = 0x7f0d0421;
	public static final int regitst_hint_nickname = 0x7f0d0422;
	public static final int tab_login = 0x7f0d04c7;
	public static final int tab_register = 0x7f0d04c8;
	/**
	 * The tip_blank_ entries differ only in suffix and hold consecutive values from 0x7f0d052a to
	 * 0x7f0d052f. Each is a separate constant and must be referenced by its own name.
	 */
	public static final int tip_blank_confirm_password = 0x7f0d052a;
	public static final int tip_blank_email = 0x7f0d052b;
	public static final int tip_blank_key = 0x7f0d052c;
	public static final int tip_blank_nickname = 0x7f0d052d;
	public static final int tip_blank_password = 0x7f0d052e;
	public static final int tip_blank_phone = 0x7f0d052f;
	public static final int tip_different_password = 0x7f0d0530;
	public static final int tip_standard_password = 0x7f0d0531;
	public static final int tip_wait_login = 0x7f0d0532;
	public static final int title_register = 0x7f0d0537;
	/**
	 * This name starts with a capital letter, which is why it sorts ahead of the lower-case toast_
	 * names. Java field names are case-sensitive, so callers must match that case exactly.
	 */
	public static final int toast_Reactivate_success = 0x7f0d053a;
	public static final int toast_account_unknown_error = 0x7f0d053b;
	public static final int toast_activate_unknown_error = 0x7f0d053c;
	public static final int toast_login = 0x7f0d053e;
	public static final int toast_login_account_error = 0x7f0d053f;
	public static final int toast_login_success = 0x7f0d0540;
	public static final int toast_phone_account_error = 0x7f0d0542;
	public static final int toast_phone_change_success = 0x7f0d0543;
	public static final int toast_phone_register_success = 0x7f0d0544;
	public static final int toast_register_blank_info = 0x7f0d0545;
	/**
	 * toast_register_code_count, _error and _interval are three distinct values, 0x7f0d0546 to
	 * 0x7f0d0548. Swapping one for another still compiles, so only the chosen name guards against
	 * reading the wrong entry.
	 */
	public static final int toast_register_code_count = 0x7f0d0546;
	public static final int toast_register_code_error = 0x7f0d0547;
	public static final int toast_register_code_interval = 0x7f0d0548;
	public static final int toast_register_diff_pass = 0x7f0d0549;
	public static final int toast_register_not_email = 0x7f0d054a;
	public static final int toast_register_not_phone = 0x7f0d054b;
	public static final int toast_register_phone_exist = 0x7f0d054c;
	public static final int toast_register_success = 0x7f0d054d;
	public static final int toast_register_user_exist = 0x7f0d054e;
	public static final int toast_send_code = 0x7f0d054f;
}
