package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * One comment on a theme, as read by ReplyList (nick, content, writetime, star).
 */
public class ReplyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String nick;
    public String content;
    public String writeTime;
    public int star;
}
