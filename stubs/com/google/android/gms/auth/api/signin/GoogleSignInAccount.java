/*
 * Stand-in for Google Sign-In's GoogleSignInAccount, which no registry serves: an account's id
 * and display name. Serializable, so that the sign-in screen's result Intent can carry it.
 */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String displayName;

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
