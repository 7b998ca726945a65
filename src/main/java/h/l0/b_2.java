/*
 * Holds E and PI as double constants; roundToInt forwards to d_2.roundToInt.
 */
package h.l0;

public final class b_2 extends d_2 {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;
    public static void E$annotations() {
    }

    public static void PI$annotations() {
    }

    private b_2() {
    }

    /**
     * Inherits d_2's rounding rule unchanged.
     */
    public static int roundToInt(float $this$roundToInt) {
        return d_2.roundToInt($this$roundToInt);
    }
}
