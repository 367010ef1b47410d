/*
 * A Serializable type, id and name triple fixed at construction, with no setters.
 */
package com.syvanix.oa.entity;

import java.io.Serializable;

public class IMBarCodeEntity implements Serializable {
    private String name;
    private String type;
    private String id;

    /**
     * The arguments come in the order type, id, name, not the field order; all three are Strings,
     * so swapped arguments still compile.
     */
    public IMBarCodeEntity(String type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
