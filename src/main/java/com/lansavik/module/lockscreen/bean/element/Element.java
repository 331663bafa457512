package com.lansavik.module.lockscreen.bean.element;

/**
 * The common state of theme elements: visibility and attachment, which the attach listener hears.
 */
public abstract class Element implements IElement {

    private boolean visible = true;
    private boolean attached;
    private OnAttachStateChangedListener attachListener;

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setOnAttachStateChangedListener(OnAttachStateChangedListener listener) {
        attachListener = listener;
    }

    public boolean isAttached() {
        return attached;
    }

    /** The lock screen shows (true) or drops (false) this element. */
    public void setAttached(boolean attached) {
        if (this.attached != attached) {
            this.attached = attached;
            if (attachListener != null) {
                attachListener.onAttachStateChanged(this, attached);
            }
        }
    }
}
