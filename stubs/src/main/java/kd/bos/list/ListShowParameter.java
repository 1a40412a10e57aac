// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * Opens a list (such as a base-data picker): the rows it offers are narrowed by the list filter,
 * and the group tree beside it by the tree filter.
 */
public class ListShowParameter extends FormShowParameter {

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private final ListFilterParameter treeFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public ListFilterParameter getTreeFilterParameter() {
        return treeFilterParameter;
    }
}
