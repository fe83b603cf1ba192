package escort.server.util.encoding;

/**
 * Pcg64_32 takes one value from this as its seed; a lambda fits.
 */
@FunctionalInterface
public interface SequenceOfLong {
    /**
     * Returns the next long in the sequence.
     *
     * @return new element of the sequence.
     */
    long nextLong();
}
