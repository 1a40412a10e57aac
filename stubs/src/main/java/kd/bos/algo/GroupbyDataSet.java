// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo;

public interface GroupbyDataSet {

    GroupbyDataSet sum(String field);

    GroupbyDataSet min(String field);

    GroupbyDataSet max(String field);

    DataSet finish();
}
