/*
 * Stand-in for Google Sign-In's GoogleSignIn, which no registry serves. It remembers, for the
 * process, the account last signed in: getSignedInAccountFromIntent() takes it from the sign-in
 * screen's result Intent (see resultFor), GoogleSignInClient.silentSignIn() hands it back and
 * signOut() forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /* Status code of a sign-in the user left without picking an account. */
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT";

    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : data.getSerializableExtra(EXTRA_ACCOUNT, GoogleSignInAccount.class);
        if (account == null)
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        signedInAccount = account;
        return Task.forResult(account);
    }

    /* The stand-in's own: the result Intent of the sign-in screen when the user picks the account. */
    public static Intent resultFor(GoogleSignInAccount account) {
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    /* The stand-in's own: forgets the signed-in account, as at the start of the process. */
    public static void reset() {
        signedInAccount = null;
    }
}
