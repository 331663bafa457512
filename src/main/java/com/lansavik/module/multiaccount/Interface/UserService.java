package com.lansavik.module.multiaccount.Interface;

import java.util.List;

/**
 * The users of the multi-account module ("core" module): user 0 is the device owner, each added
 * user holds its own set of cloned apps.
 */
public interface UserService {

    /** Adds a user with this name and returns its id. */
    int addUser(String name);

    /** Every user, the owner first. */
    List<String> getAllUser();
}
