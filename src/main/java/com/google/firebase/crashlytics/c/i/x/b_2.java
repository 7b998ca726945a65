/*
 * Adapts h_2.u to the h_2.a_2 parse interface through one shared stateless instance, and parse
 * hands its JsonReader directly to h_2.u.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class b_2 implements h_2.a_2 {

    /**
     * This is the only instance, because the constructor is private and lambdaFactory$ returns
     * this field on every call.
     */
    private static final b_2 a = new b_2();

    public static h_2.a_2 lambdaFactory$() {
        return a;
    }

    private b_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.u(reader);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
