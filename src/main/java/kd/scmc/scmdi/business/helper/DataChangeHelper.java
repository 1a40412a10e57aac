/*
 * Sets data-model values while a thread-local records whether change events should fire, so code
 * running during the setValue call can read the flag. DynamicObject values are passed as their
 * primary key.
 */
package kd.scmc.scmdi.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public class DataChangeHelper {


    /**
     * The flag holds a value only while a setValue call runs; it is removed in finally so it does
     * not carry over to later work on the same thread.
     */
    public static final ThreadLocal<Boolean> triggerChangeEventLocal = new ThreadLocal<>();

    /**
     * @param model
     * @param key
     * @param value
     * @param isTriggerChangeEvent:是否触发值改变事件
     */
    public static void setValue(IDataModel model, String key, Object value, boolean isTriggerChangeEvent) {
        triggerChangeEventLocal.set(isTriggerChangeEvent);
        try {
            model.setValue(key, value instanceof DynamicObject ? ((DynamicObject)value).getPkValue() : value);
        } finally {
            triggerChangeEventLocal.remove();
        }
    }
    public static void setValue(IDataModel model, String key, Object value, int index, boolean isTriggerChangeEvent) {
        triggerChangeEventLocal.set(isTriggerChangeEvent);
        try {
            // A null value goes straight to the given row index, while non-null values get the
            // same primary-key reduction as the single-value overload.
            if (value == null) {
                model.setValue(key, null, index);
            } else {
                model.setValue(key, value instanceof DynamicObject ? ((DynamicObject)value).getPkValue() : value, index);
            }
        } finally {
            triggerChangeEventLocal.remove();
        }
    }
}
