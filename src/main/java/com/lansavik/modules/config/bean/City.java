package com.lansavik.modules.config.bean;

import java.io.Serializable;

/**
 * A city of the weather city list: its name and its weather code.
 */
public class City implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
