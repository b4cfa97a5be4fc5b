/*
 * Plain serializable holder of one config entry's name and value strings. Both stay null until
 * set, and the class has no validation or logic of its own.
 */
package com.elraro.setting.factorysetting.data;

import java.io.Serializable;

/**
 * One name/value entry of general_config.xml.
 */
public class GeneralConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
