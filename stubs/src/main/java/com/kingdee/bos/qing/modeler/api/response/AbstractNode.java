// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.response;

import java.io.Serializable;

/**
 * A node of the model tree: a folder or a model, with its id, number, name and type
 * (e.g. "modelset" for a model set folder, "data_table_model" for a table model).
 */
public abstract class AbstractNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private String name;
    private String type;

    protected AbstractNode() {
    }

    protected AbstractNode(String id, String number, String name, String type) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + type + " " + number + " (" + id + ")}";
    }
}
