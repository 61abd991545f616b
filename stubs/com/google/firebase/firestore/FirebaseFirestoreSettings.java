/*
 * Stand-in for Cloud Firestore's FirebaseFirestoreSettings, which no registry serves. The
 * in-memory stand-in keeps nothing on disk, so the setting is not kept.
 */
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    public static final class Builder {
        public Builder setPersistenceEnabled(boolean value) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
