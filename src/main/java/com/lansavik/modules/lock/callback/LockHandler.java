package com.lansavik.modules.lock.callback;

/**
 * Hears what the password screens did. Each hook does nothing unless overridden.
 */
public abstract class LockHandler {

    public void onSuccess() {
    }

    public void onVerified() {
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onCancelled() {
    }
}
