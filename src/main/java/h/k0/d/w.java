/*
 * Implements h_2 by passing this to j0.mutableProperty0 in a(). getDelegate, getGetter and
 * getSetter forward to the object b() returns, cast to h_2, and invoke returns get().
 */
package h.k0.d;

import h.o0.b_2;
import h.o0.h_2;

public abstract class w extends z implements h_2 {
    public w() {
    }

    @Override
    protected b_2 a() {
        return j0.mutableProperty0(this);
    }

    @Override
    public Object getDelegate() {
        return ((h_2) b()).getDelegate();
    }

    @Override
    public Object invoke() {
        return get();
    }

    public w(Object receiver) {
        super(receiver);
    }

    @Override
    public h.o0.l.a_2 getGetter() {
        return ((h_2) b()).getGetter();
    }

    @Override
    public h_2.a_2 getSetter() {
        return ((h_2) b()).getSetter();
    }
}
