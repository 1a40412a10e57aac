// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The data behind a form: header fields and entry (grid) rows.
 */
public interface IDataModel {

    /** Value of a header field: a plain value, a loaded DynamicObject for base data, or a
     *  DynamicObjectCollection for multi-select base data. */
    Object getValue(String name);

    /** Value of an entry field in the given row of its entry. */
    Object getValue(String name, int rowIndex);

    /** Sets a header field. A primary key for a base-data field becomes the loaded object; an array
     *  of keys for a multi-select field becomes its rows. Fires propertyChanged when the value
     *  changes. */
    void setValue(String name, Object value);

    /** Sets an entry field in the given row, with the same conversions and event as above. */
    void setValue(String name, Object value, int rowIndex);

    /** Number of rows in the named entry. */
    int getEntryRowCount(String entryName);

    /** The live rows of the named entry. */
    DynamicObjectCollection getEntryEntity(String entryName);

    /** Takes rows added to or changed in an entry collection directly into the model. */
    void updateEntryCache(DynamicObjectCollection entryEntity);

    /** Removes every row of the named entry. */
    void deleteEntryData(String entryName);
}
