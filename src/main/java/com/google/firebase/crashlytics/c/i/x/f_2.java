/*
 * Adapts h_2.q to the h_2.a_2 parse interface through one shared stateless instance, and parse
 * passes its JsonReader straight to h_2.q.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class f_2 implements h_2.a_2 {

    private static final f_2 a = new f_2();

    public static h_2.a_2 lambdaFactory$() {
        return a;
    }

    private f_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.q(reader);
        } catch (Throwable undeclared$) {
            // The throwable from h_2.q is rethrown as is, and the RuntimeException return type
            // only lets the throw statement compile.
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
