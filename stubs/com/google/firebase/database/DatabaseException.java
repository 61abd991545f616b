/*
 * Stand-in for Firebase Realtime Database's DatabaseException, which no registry serves: thrown for
 * a value the database cannot hold or convert.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
