/*
 * Does the same for one receiver: a() uses j0.mutableProperty1, calls forward to b() cast to i_2,
 * and invoke(receiver) returns get(receiver).
 */
package h.k0.d;

import h.o0.b_2;
import h.o0.i_2;

public abstract class x extends z implements i_2 {
    public x() {
    }

    @Override
    protected b_2 a() {
        return j0.mutableProperty1(this);
    }

    @Override
    public Object getDelegate(Object receiver) {
        return ((i_2) b()).getDelegate(receiver);
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    public x(Object receiver) {
        super(receiver);
    }

    @Override
    public h.o0.m.a_2 getGetter() {
        return ((i_2) b()).getGetter();
    }

    @Override
    public i_2.a_2 getSetter() {
        return ((i_2) b()).getSetter();
    }
}
