// Stand-in for the platform API, written from this project's calls.
package kd.bos.logging;

/**
 * A logger. Messages may hold {} placeholders, filled from args in order; a Throwable as the
 * last arg is printed with its stack trace.
 */
public interface Log {

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);
}
