// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised after a form operation ran.
 */
public class AfterDoOperationEventArgs extends EventObject {

    private final String operateKey;

    public AfterDoOperationEventArgs(Object source, String operateKey) {
        super(source);
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
