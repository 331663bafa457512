package com.lansavik.module.core.plugin;

import com.lansavik.module.multiaccount.Interface.UserService;
import com.lansavik.module.multiaccount.Interface.manager.InterfaceManager;

import java.util.List;

/**
 * The "core" module's users: those InterfaceManager keeps for the virtual core.
 */
public class UserServiceImpl implements UserService {

    @Override
    public int addUser(String name) {
        return InterfaceManager.getInstance().addUser(name);
    }

    @Override
    public List<String> getAllUser() {
        return InterfaceManager.getInstance().getUsers();
    }
}
