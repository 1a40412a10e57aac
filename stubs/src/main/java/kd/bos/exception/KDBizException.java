// Stand-in for the platform API, written from this project's calls.
package kd.bos.exception;

/**
 * A business error whose message is shown to the user.
 */
public class KDBizException extends KDException {

    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
