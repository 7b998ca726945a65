// Stand-in for Realm Java (io.realm.RealmConfiguration): not usable on the JVM; only the members
// this app calls. The store is in memory, so schemaVersion and migration are kept but never needed:
// a fresh store always has the current schema.
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {
    final String path;
    final byte[] encryptionKey;
    final long schemaVersion;
    final RealmMigration migration;
    /** Classes named by the modules, or null when no module was given (all classes allowed). */
    final Set<Class<?>> classes;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.directory, builder.name).getAbsolutePath();
        encryptionKey = builder.encryptionKey;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        classes = builder.classes;
    }

    public static class Builder {
        private File directory;
        private String name = "default.realm";
        private byte[] encryptionKey;
        private long schemaVersion;
        private RealmMigration migration;
        private Set<Class<?>> classes;

        public Builder() {
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            encryptionKey = key;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule) {
            RealmModule module = baseModule.getClass().getAnnotation(RealmModule.class);
            if (module == null) {
                throw new IllegalArgumentException(baseModule.getClass().getName() + " is not a RealmModule.");
            }
            classes = new HashSet<>(Arrays.asList(module.classes()));
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
