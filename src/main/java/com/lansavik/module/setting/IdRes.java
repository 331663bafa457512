/*
 * Re-exports view and menu ids from the application's R class under the same names. Code in this
 * package refers to IdRes constants instead of importing that R class itself.
 */
package com.lansavik.module.setting;

import com.lx.launcher.R;

/**
 * The view and menu item ids of the setting screens.
 */
public final class IdRes {

    /**
     * A private constructor, since the class only holds constants.
     */
    private IdRes() {
    }

    /**
     * Each constant takes the value of the R.id field of the same name, so an id removed from the
     * resources stops this class from compiling.
     */
    public static final int btn_send = R.id.btn_send;
    public static final int edit_feedback_contact = R.id.edit_feedback_contact;
    public static final int edit_feedback_content = R.id.edit_feedback_content;
    public static final int image_data_head = R.id.image_data_head;
    public static final int listview_reply = R.id.listview_reply;
    public static final int menu_feedback_commit = R.id.menu_feedback_commit;
    public static final int openSource = R.id.openSource;
    public static final int setting_faq_list = R.id.setting_faq_list;
    public static final int setting_main_bbs = R.id.setting_main_bbs;
    public static final int setting_main_default = R.id.setting_main_default;
    public static final int setting_main_exit = R.id.setting_main_exit;
    public static final int setting_main_logout = R.id.setting_main_logout;
    public static final int setting_main_share = R.id.setting_main_share;
    public static final int setting_main_update = R.id.setting_main_update;
    public static final int setting_main_user = R.id.setting_main_user;
    public static final int setting_text_bbs = R.id.setting_text_bbs;
    public static final int setting_text_email = R.id.setting_text_email;
    public static final int setting_text_tieba = R.id.setting_text_tieba;
    public static final int setting_text_weibo = R.id.setting_text_weibo;
    public static final int setting_text_weixin = R.id.setting_text_weixin;
    public static final int text_count = R.id.text_count;
    public static final int text_feedback_content = R.id.text_feedback_content;
    public static final int version = R.id.version;
}
