package escort.server.util.encoding;

/**
 * A bunch of hashes (mixers, finalizers) for hash dispersion.<br />
 * Some hashes said to be better or the same quality as murmur3.
 * <p>
 * <b>Hashes are the part of Pseudorandom number generators.</b>
 */
public class SplitMix {

    /**
     * Each mixer alternates xor-shift and multiplication by an odd constant, both bijective on 64
     * bits. Distinct inputs therefore stay distinct, and zero always maps to zero.
     */
    public static long splitMix13(long val) {
        val = (val ^ (val >>> 30)) * 0xbf58476d1ce4e5b9L;
        val = (val ^ (val >>> 27)) * 0x94d049bb133111ebL;
        return val ^ (val >>> 31);
    }

    public static long splitMix01(long val) {
        val = (val ^ (val >>> 31)) * 0x7fb5d329728ea185L;
        val = (val ^ (val >>> 27)) * 0x81dadef4bc2dd44dL;
        return val ^ (val >>> 33);
    }

    public static long splitMix10(long val) {
        val = (val ^ (val >>> 30)) * -1961347779988651019L;
        val = (val ^ (val >>> 32)) * -168759938419154285L;
        return val ^ (val >>> 33);
    }

    public static long splitMix04(long val) {
        val = (val ^ (val >>> 33)) * 0x62a9d9ed799705f5L;
        val = (val ^ (val >>> 28)) * 0xcb24d0a5c88c35b3L;
        return val ^ (val >>> 32);
    }

    public static long murmur3Mix(long val) {
        val = (val ^ (val >>> 33)) * 0xff51afd7ed558ccdL;
        val = (val ^ (val >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return val ^ (val >>> 33);
    }

    /**
     * The same xor-shift and odd-multiply scheme on 32 bits, so it is bijective and maps zero to
     * zero.
     */
    public static int murmur3_32(int x) {
        x = (x ^ (x >>> 16)) * 0x85ebca6b;
        x = (x ^ (x >>> 13)) * 0xc2b2ae35;
        return x ^ (x >>> 16);
    }

}
