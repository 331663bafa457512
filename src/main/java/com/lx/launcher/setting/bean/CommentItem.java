package com.lx.launcher.setting.bean;

import com.lx.launcher.setting.model.ReplyItem;

/**
 * One comment on a theme (nick, content, writetime, star), as the theme detail lists it.
 */
public class CommentItem extends ReplyItem {
    private static final long serialVersionUID = 1L;
}
