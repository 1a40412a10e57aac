// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.exception;

/**
 * Checked error of the BI modeler API, thrown by the typed accessors of a result row.
 */
public class ModelException extends Exception {

    private static final long serialVersionUID = 1L;

    public ModelException(String message) {
        super(message);
    }

    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
