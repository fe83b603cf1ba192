package com.taldavel.dataport;

/**
 * RecoverableRuntimeException stands for ScriptExecutionError which doesn't fail the job execution.
 */
public class RecoverableRuntimeException extends RuntimeException {

    /**
     * The UID is fixed so serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = -5277570204935412909L;

    /**
     * Default constructor.
     */
    public RecoverableRuntimeException() {
        super();
    }

    /**
     * Constructor that creates exception with given message.
     *
     * @param message Message.
     */
    public RecoverableRuntimeException(String message) {
        super(message);
    }

    /**
     * Constructor that creates exception that wraps given throwable.
     *
     * @param cause Cause.
     */
    public RecoverableRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor that creates exception with given message and wraps given throwable.
     *
     * @param message Message.
     * @param cause Cause.
     */
    public RecoverableRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * Constructor that creates exception with given message, wraps given throwable,
     * enables or disables suppression and enables or disables creation of stack trace.
     *
     * @param message Message.
     * @param cause Cause.
     * @param enableSuppression Enabling or disabling suppression.
     * @param writableStackTrace Enabling or disabling creation of stack trace.
     */
    public RecoverableRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // Passing false for writableStackTrace skips capturing the stack, which saves cost when
        // these exceptions are frequent and expected.
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
