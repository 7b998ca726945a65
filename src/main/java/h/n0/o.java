/*
 * Every method forwards unchanged to the static method of the same name in r, the class this one
 * extends.
 */
package h.n0;

public final class o extends r {
    private o() {
    }

    public static int coerceAtLeast(int $this$coerceAtLeast, int minimumValue) {
        return r.coerceAtLeast($this$coerceAtLeast, minimumValue);
    }

    public static int coerceAtMost(int $this$coerceAtMost, int maximumValue) {
        return r.coerceAtMost($this$coerceAtMost, maximumValue);
    }

    /**
     * Takes the same bounds order as r.coerceIn: value, then minimum, then maximum.
     */
    public static int coerceIn(int $this$coerceIn, int minimumValue, int maximumValue) {
        return r.coerceIn($this$coerceIn, minimumValue, maximumValue);
    }

    public static i_2 downTo(int $this$downTo, int to) {
        return r.downTo($this$downTo, to);
    }

    public static i_2 step(i_2 $this$step, int step) {
        return r.step($this$step, step);
    }

    /**
     * Returns a k_2, while downTo and step return i_2.
     */
    public static k_2 until(int $this$until, int to) {
        return r.until($this$until, to);
    }
}
