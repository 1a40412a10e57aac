// Stand-in for the platform API, written from this project's calls.
package kd.bos.logging;

import java.io.PrintStream;

/**
 * Loggers that write to System.err: warn and error always, debug and info only when the system
 * property host.log is true.
 */
public final class LogFactory {

    private LogFactory() {
    }

    /**
     * Every logger from this stub prints to System.err, while the platform's loggers write through
     * its own logging setup.
     */
    public static Log getLog(Class<?> type) {
        return new ErrLog(type.getName());
    }

    private static final class ErrLog implements Log {

        private final String name;

        ErrLog(String name) {
            this.name = name;
        }

        @Override
        public void debug(String message, Object... args) {
            if (Boolean.getBoolean("host.log")) {
                write("DEBUG", message, args);
            }
        }

        @Override
        public void info(String message, Object... args) {
            if (Boolean.getBoolean("host.log")) {
                write("INFO", message, args);
            }
        }

        @Override
        public void warn(String message, Object... args) {
            write("WARN", message, args);
        }

        @Override
        public void error(String message, Object... args) {
            write("ERROR", message, args);
        }

        private void write(String level, String message, Object... args) {
            StringBuilder text = new StringBuilder(String.valueOf(message));
            int used = 0;
            int at = text.indexOf("{}");
            while (at >= 0 && args != null && used < args.length) {
                String value = String.valueOf(args[used++]);
                text.replace(at, at + 2, value);
                at = text.indexOf("{}", at + value.length());
            }
            PrintStream err = System.err;
            err.println("[" + level + "] " + name + " - " + text);
            if (args != null && args.length > used && args[args.length - 1] instanceof Throwable) {
                ((Throwable) args[args.length - 1]).printStackTrace(err);
            }
        }
    }
}
