// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the model tree that holds other nodes.
 */
public class FolderNode extends AbstractNode {

    private static final long serialVersionUID = 1L;

    private List<AbstractNode> children = new ArrayList<>();

    public FolderNode() {
    }

    public FolderNode(String id, String number, String name, String type) {
        super(id, number, name, type);
    }

    public List<AbstractNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return "FolderNode{" + getType() + " " + getNumber() + " (" + getId() + "), children=" + children + "}";
    }
}
