// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo;

import host.AlgoDataSet;

public class Algo {

    private Algo() {
    }

    public static Algo create(String algoKey) {
        return new Algo();
    }

    /** Loads the rows of the inputs, which share one row meta, into one data set. */
    public DataSet createDataSet(Input[] inputs) {
        return AlgoDataSet.fromInputs(inputs);
    }
}
