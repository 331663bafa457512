package com.lansavik.modules.user.event;

import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * Posted when the signed-in user changes: 100 login, 101 info, 102 avatar.
 */
public class UserEvent {

    public final int type;

    public final UserInfo2 user;

    public UserEvent(int type, UserInfo2 user) {
        this.type = type;
        this.user = user;
    }
}
