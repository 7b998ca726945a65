/*
 * Adapts h_2.k to the h_2.a_2 parse interface through one shared stateless instance, and parse
 * passes its JsonReader straight to h_2.k.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class a_2 implements h_2.a_2 {

    private static final a_2 a = new a_2();

    public static h_2.a_2 lambdaFactory$() {
        return a;
    }

    private a_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.k(reader);
        } catch (Throwable undeclared$) {
            // Any throwable from h_2.k, checked or not, propagates unwrapped, and the
            // RuntimeException return type lets this throw end the method for the compiler.
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
