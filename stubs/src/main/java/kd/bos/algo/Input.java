// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo;

/** A source of rows for Algo.createDataSet. */
public interface Input {

    RowMeta getRowMeta();
}
