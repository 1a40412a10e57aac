// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo.input;

import java.util.Collection;

import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;

/** Rows held in memory, each an array in the order of the row meta's fields. */
public class CollectionInput implements Input {

    private final RowMeta rowMeta;

    private final Collection<Object[]> rows;

    public CollectionInput(RowMeta rowMeta, Collection<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Collection<Object[]> getRows() {
        return rows;
    }
}
