/*
 * Stand-in for Cloud Firestore's FieldValue, which no registry serves: a value worked out when it
 * is written. serverTimestamp() becomes the current time as a java.util.Date; increment(n) adds n
 * to the field's whole number, or becomes n when the field holds none.
 */
package com.google.firebase.firestore;

import java.util.Date;

public final class FieldValue {
    private final Long increment; // null for a server timestamp

    private FieldValue(Long increment) {
        this.increment = increment;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(null);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    Object applyTo(Object current) {
        if (increment == null)
            return new Date(System.currentTimeMillis());
        if (current instanceof Long)
            return (Long) current + increment;
        return increment;
    }
}
