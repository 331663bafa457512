package com.lansavik.modules.user.model;

/**
 * The cached user profile of users.db.
 */
public class UserProfile {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
