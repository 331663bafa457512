package com.lansavik.modules.user.model;

/**
 * The user's profile as the server returns it.
 */
public class UserInfoData {

    public String email;
}
