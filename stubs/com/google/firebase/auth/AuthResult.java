// Stands in for com.google.firebase.auth.AuthResult (firebase-auth, not served); the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
