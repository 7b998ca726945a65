/*
 * Adapts h_2.q to the h_2.a_2 parse interface through one shared stateless instance, so it parses
 * exactly as f_2 does.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class g_2 implements h_2.a_2 {

    private static final g_2 a = new g_2();

    public static h_2.a_2 lambdaFactory$() {
        return a;
    }

    private g_2() {
    }

    @Override
    public Object parse(final JsonReader reader) {
        try {
            return h_2.q(reader);
        } catch (Throwable undeclared$) {
            // Whatever h_2.q throws, checked or not, leaves parse as the original object, because
            // rethrow$ neither wraps it nor checks its type.
            throw rethrow$(undeclared$);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
