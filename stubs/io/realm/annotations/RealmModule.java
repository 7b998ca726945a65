// Stand-in for Realm Java (io.realm.annotations.RealmModule): not usable on the JVM; only what this
// app uses. Kept at run time: RealmConfiguration.Builder.modules reads the classes.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    Class<?>[] classes() default {};

    boolean library() default false;
}
