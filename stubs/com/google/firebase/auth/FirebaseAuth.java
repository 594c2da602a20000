/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here). A credential's token
 * is the account it stands for: the provider's account result in Intent URI form, with the extras
 * account_id, account_name, account_email and account_photo (see GoogleSignInApi and LoginManager).
 * Signing in with it makes that account the current user until signOut. A credential without a
 * token fails.
 */
package com.google.firebase.auth;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Intent account;
        try {
            account = Intent.parseUri(credential.token, 0);
        } catch (Exception e) {
            return Tasks.forException(new Exception("The supplied auth credential has no valid token.", e));
        }
        if (account.getStringExtra("account_id") == null) {
            return Tasks.forException(new Exception("The supplied auth credential names no account."));
        }
        // The same account of the same provider always gets the same uid.
        String uid = UUID.nameUUIDFromBytes((credential.provider + account.getStringExtra("account_id")).getBytes())
                .toString().replace("-", "");
        currentUser = new FirebaseUser(uid, account.getStringExtra("account_name"),
                account.getStringExtra("account_email"), account.getStringExtra("account_photo"));
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
