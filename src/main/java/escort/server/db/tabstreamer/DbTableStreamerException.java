/*
 * Exception for streamer failures. Its message is the first non-null message found along the
 * source's cause chain.
 */
package escort.server.db.tabstreamer;

public class DbTableStreamerException extends Exception {

    private static final long serialVersionUID = -2061701126550114045L;

    public DbTableStreamerException(Exception source, boolean substitute) {
        // Only the message is carried over; no cause is attached.
        super(firstMessage(source), null);
    }

    private static String firstMessage(Throwable source) {
        assert (source != null) : "Throwable is expected to be not null";
        String message = source.getMessage();
        Throwable messageSource = source;
        // For example, a message-less wrapper around an exception with text yields that text. If
        // no link in the chain has a message, the result is null.
        while ((messageSource != null) && (message == null)) {
            messageSource = messageSource.getCause();
            if (messageSource != null) {
                message = messageSource.getMessage();
            }
        }
        return message;
    }
}
