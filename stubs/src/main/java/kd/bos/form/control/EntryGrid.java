// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

/**
 * The grid showing an entry's rows; keeps which rows the user selected.
 */
public class EntryGrid extends Control {

    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    /** Indexes of the selected rows, in selection order; empty when none is selected. */
    public int[] getSelectRows() {
        return selectRows.clone();
    }

    /** Records the user's selection. */
    public void setSelectRows(int... rows) {
        this.selectRows = rows == null ? new int[0] : rows.clone();
    }
}
