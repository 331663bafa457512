package com.lansavik.core;

/**
 * A module's register: puts the module's implementations into the registry under their keys.
 * WpApplication hands each register to ServiceLocator.register at startup.
 */
public interface ModuleRegister {
    void onRegister(ModuleRegistry registry);
}
