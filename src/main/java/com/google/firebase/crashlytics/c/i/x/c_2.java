/*
 * Adapts h_2.i to the h_2.a_2 parse interface, and parse forwards its JsonReader unchanged to
 * h_2.i through one shared instance.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class c_2 implements h_2.a_2 {

    private static final c_2 a = new c_2();

    public static h_2.a_2 lambdaFactory$() {
        return a;
    }

    private c_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.i(reader);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, with no
        // wrapping and no cast check.
        throw (T) thrown;
    }
}
