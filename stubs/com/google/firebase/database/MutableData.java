/*
 * Stand-in for Firebase Realtime Database's MutableData, which no registry serves: the value a
 * transaction works on, read and set as DataSnapshot and setValue read and write.
 */
package com.google.firebase.database;

public class MutableData {
    private Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return FirebaseDatabase.export(node);
    }

    public void setValue(Object value) {
        node = FirebaseDatabase.normalize(value);
    }
}
