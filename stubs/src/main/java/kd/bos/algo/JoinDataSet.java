// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo;

public interface JoinDataSet {

    JoinDataSet on(String leftField, String rightField);

    JoinDataSet select(String[] leftFields);

    JoinDataSet select(String[] leftFields, String[] rightFields);

    DataSet finish();
}
