// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel;

/**
 * A field or entry of a form's data model, as the events name it. The project only reads its name
 * (e.getProperty().getName(), e.getEntryProp().getName()).
 */
public class ModelProperty {

    private final String name;

    public ModelProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
