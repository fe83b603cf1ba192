/*
 * Runtime exception that by default skips capturing a stack trace and disables suppression.
 * Wrapping a cause instead borrows that cause's trace and message without chaining the cause
 * itself.
 */
package escort.server.util;

public class TracelessRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 2335302297474039090L;

    public TracelessRuntimeException() {
        this(null, null, false, false);
    }

    protected TracelessRuntimeException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public TracelessRuntimeException(String message, Throwable cause) {
        this(message, cause, false, false);
    }

    public TracelessRuntimeException(String message) {
        this(message, null, false, false);
    }

    public TracelessRuntimeException(Throwable cause) {
        // The trace must stay writable here, or the following setStackTrace call would be ignored.
        super(originalMessage(cause), null, false, true);
        setStackTrace(cause.getStackTrace());
    }

    private static String originalMessage(Throwable source) {
        assert source != null : "Throwable is expected to be not null";
        // A one-element array lets the lambda store a result; the last non-null message visited is
        // kept.
        String[] result = new String[1];

        ExceptionUtil.traverseCauses(source, ex -> {
            String earlierMessage = ex.getMessage();
            if (earlierMessage != null)
                result[0] = earlierMessage;
        });

        return result[0];
    }
}
