package com.lansavik.modules.usercenter.model;

import java.io.Serializable;

/**
 * A user as the share screens read it.
 */
public class UserInfo implements Serializable {

    /** 1 when signed in. */
    public int loginState;

    public String userId;

    public String shareUrl;
}
