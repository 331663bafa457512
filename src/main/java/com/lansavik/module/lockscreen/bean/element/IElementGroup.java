package com.lansavik.module.lockscreen.bean.element;

/**
 * A family of theme elements: gives the element class for a type name of the theme file.
 */
public interface IElementGroup {

    Class<? extends IElement> classForType(String type);
}
