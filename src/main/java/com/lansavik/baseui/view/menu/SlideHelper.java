package com.lansavik.baseui.view.menu;

/** Slides the menu between its bar (collapsed) and its full list (expanded). */
public interface SlideHelper {
    void expand();

    void collapse();

    void show();

    void hide();

    void setDragEnable(boolean enable);

    void reset();

    boolean isOpen();
}
