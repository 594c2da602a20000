/*
 * Stand-in for Firebase Authentication (see FirebaseAuth): a provider's token for an account.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
