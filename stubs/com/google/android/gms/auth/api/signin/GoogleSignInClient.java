/*
 * Stand-in for Google Sign-In's GoogleSignInClient, which no registry serves: silentSignIn()
 * succeeds only for the account signed in before in this process (kept by GoogleSignIn);
 * getSignInIntent() names the sign-in screen, whose result Intent carries the picked account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /* Status code of a silent sign-in that needs the user to sign in first. */
    private static final int SIGN_IN_REQUIRED = 4;

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount;
        if (account == null)
            return Task.forException(new ApiException(SIGN_IN_REQUIRED));
        return Task.forResult(account);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Task.forResult(null);
    }
}
