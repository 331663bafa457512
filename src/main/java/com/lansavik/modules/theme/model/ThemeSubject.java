package com.lansavik.modules.theme.model;

import java.io.Serializable;

/**
 * A theme subject: a named group of themes.
 */
public class ThemeSubject implements Serializable {

    public long id;

    public String name;

    public String cover;
}
