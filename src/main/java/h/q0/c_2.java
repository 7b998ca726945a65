/*
 * checkRadix forwards to d_2.checkRadix and returns its result.
 */
package h.q0;

public final class c_2 extends e_2 {
    private c_2() {
    }

    public static int checkRadix(int radix) {
        return d_2.checkRadix(radix);
    }
}
