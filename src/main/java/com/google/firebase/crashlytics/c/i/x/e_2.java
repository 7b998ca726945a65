/*
 * Adapts h_2.m to the h_2.a_2 parse interface through one shared stateless instance, and parse
 * passes its JsonReader straight to h_2.m.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class e_2 implements h_2.a_2 {

    private static final e_2 a = new e_2();

    public static h_2.a_2 lambdaFactory$() {
        // It returns the same instance on every call, so repeated calls never allocate a new
        // object.
        return a;
    }

    private e_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.m(reader);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
