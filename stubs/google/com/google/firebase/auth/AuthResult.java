package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's sign-in result; the app only waits for it.
 */
public class AuthResult {
}
