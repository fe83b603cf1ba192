package escort.server.util.encoding;

/**
 * Source of shorts, one new element per call; a lambda fits.
 */
@FunctionalInterface
public interface SequenceOfShort {
    /**
     * Returns the next short in the sequence.
     *
     * @return new element of the sequence.
     */
    short nextShort();
}
