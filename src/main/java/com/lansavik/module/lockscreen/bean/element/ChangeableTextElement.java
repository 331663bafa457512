package com.lansavik.module.lockscreen.bean.element;

/**
 * A theme element whose text changes while the lock screen shows, such as a count.
 */
public class ChangeableTextElement extends Element {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
