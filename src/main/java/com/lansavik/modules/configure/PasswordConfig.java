package com.lansavik.modules.configure;

/**
 * The password protection part of the configure settings.
 */
public interface PasswordConfig {
    boolean isPasswordEnabled();
}
