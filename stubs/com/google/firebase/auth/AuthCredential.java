// Stands in for com.google.firebase.auth.AuthCredential (firebase-auth, not served).
package com.google.firebase.auth;

public class AuthCredential {

    final String facebookToken;

    AuthCredential(String facebookToken) {
        this.facebookToken = facebookToken;
    }
}
