/*
 * The two-argument form: a() uses j0.mutableProperty2, calls forward to b() cast to j_2, and
 * invoke returns get(first, second).
 */
package h.k0.d;

import h.o0.b_2;
import h.o0.j_2;

public abstract class y extends z implements j_2 {
    public y() {
    }

    @Override
    protected b_2 a() {
        return j0.mutableProperty2(this);
    }

    @Override
    public Object getDelegate(Object first, Object second) {
        return ((j_2) b()).getDelegate(first, second);
    }

    @Override
    public Object invoke(Object first, Object second) {
        return get(first, second);
    }

    @Override
    public h.o0.n.a_2 getGetter() {
        return ((j_2) b()).getGetter();
    }

    @Override
    public j_2.a_2 getSetter() {
        return ((j_2) b()).getSetter();
    }
}
