package escort.server.util.encoding;

/**
 * Source of ints, one new element per call; a lambda fits.
 */
@FunctionalInterface
public interface SequenceOfInt {
    /**
     * Returns the next int in the sequence.
     *
     * @return new element of the sequence.
     */
    int nextInt();
}
