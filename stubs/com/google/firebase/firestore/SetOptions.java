/* Stand-in for Cloud Firestore's SetOptions, which no registry serves: merge() is its one option. */
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
