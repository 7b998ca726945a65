/*
 * Adds only constructors, passing the optional receiver on to f0.
 */
package h.k0.d;

public abstract class z extends f0 implements h.o0.g_2 {
    public z() {
    }

    public z(Object receiver) {
        super(receiver);
    }
}
