/*
 * Stand-in for Firebase Realtime Database's DatabaseError, which no registry serves. The in-memory
 * database never fails or cancels a listener, so none is ever made; callbacks receive null.
 */
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
