/*
 * Stand-in for the Facebook SDK (see LoginManager): the token of the account that logged in.
 */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
