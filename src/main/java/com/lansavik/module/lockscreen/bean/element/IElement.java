package com.lansavik.module.lockscreen.bean.element;

/**
 * An element of a lock screen theme (an image or a text) that can be shown or hidden and that
 * tells a listener when it is attached to or detached from the lock screen.
 */
public interface IElement {

    interface OnAttachStateChangedListener {
        void onAttachStateChanged(IElement element, boolean attached);
    }

    void setVisible(boolean visible);

    boolean isVisible();

    void setOnAttachStateChangedListener(OnAttachStateChangedListener listener);
}
