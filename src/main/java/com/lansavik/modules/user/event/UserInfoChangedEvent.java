package com.lansavik.modules.user.event;

import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * Posted when the user's info changed.
 */
public class UserInfoChangedEvent {

    public int type;

    public UserInfo2 userInfo;
}
