// Stand-in for the platform API, written from this project's calls.
package kd.bos.exception;

/**
 * The platform's unchecked exception.
 */
public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDException(String message) {
        super(message);
    }
}
