// Stand-in for Firebase Authentication's AuthResult (firebase-auth is not served and needs a
// Firebase project): the result of FirebaseAuth.signInAnonymously(), used by the sign-in stand-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
