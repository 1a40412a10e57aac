// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.filter;

/**
 * Compare types a filter item can carry.
 */
public enum CompareTypeEnum {
    EQUAL("="),
    CHECKBOXEQUAL("checkbox="),
    ORGEQUAL("org=");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
