/*
 * Adapts h_2.t to the h_2.a_2 parse interface through one shared stateless instance, and parse
 * passes its JsonReader straight to h_2.t.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class d_2 implements h_2.a_2 {

    private static final d_2 a = new d_2();

    public static h_2.a_2 lambdaFactory$() {
        return a;
    }

    private d_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.t(reader);
        } catch (Throwable undeclared$) {
            // Checked exceptions from h_2.t escape parse without being declared, because rethrow$
            // throws them unchanged, so callers see the original type.
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
