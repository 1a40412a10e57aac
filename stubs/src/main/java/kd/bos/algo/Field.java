// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo;

/** A column of a data set: its name and its SQL type. */
public class Field {

    private final String name;

    private final String sqlType;

    public Field(String name, String sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName() {
        return name;
    }

    public String getSqlType() {
        return sqlType;
    }
}
