package escort.server.util.encoding;

/** PCG family of pseudo-random generators.
 *<p>
 * A PCG generator combines a linear congruential iteration with a permutation step; in the case
 * of interest to us, the combination of a 64-bit linear congruential generator modulo 2<sup>64</sup>
 * with a permutation producing 32 bits that depends on 64 bits.
 *
 * @see <a href="https://www.pcg‑random.org">Permuted congruential generators</a>
 */

public class Pcg64_32 {
    private long state;

    /**
     * Creates a new PCG-XSH-RR instance seeded from the given supplier.
     *
     * @param supplier source of the initial seed value.
     */
    public Pcg64_32(final SequenceOfLong supplier) {
        reseed(supplier);
    }

    /**
     * Returns a uniform random int between `0` and `2<sup>32</sup>&nbsp;-&nbsp;1`,
     * inclusive.
     *
     * @return the next pseudorandom value.
     */
    public int nextInt() {
        final long state;
        state = this.state;
        // The output is permuted from the state before this step, so the first value depends only
        // on the seed.
        this.state = state * 6364136223846793005L + 1442695040888963407L;
        final int xorshifted = (int) (((state >>> 18) ^ state) >>> 27);
        // The top five bits choose the rotation; the mask drops the sign extension of >>.
        final int rot = (int) (state >> 59) & 0x1F;
        return Integer.rotateRight(xorshifted, rot);
    }

    /**
     * Resets this PCG-XSH-RR instance using a seed from the given supplier.
     *
     * @param supplier source of the new seed for this pseudorandom number generator.
     */
    public void reseed(final SequenceOfLong supplier) {
        // The seed becomes the state directly, with no mixing; zero is accepted too.
        this.state = supplier.nextLong();
    }

}
