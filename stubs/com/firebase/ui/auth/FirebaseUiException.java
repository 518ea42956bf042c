// Stand-in for FirebaseUI Auth's FirebaseUiException (firebase-ui-auth needs firebase-auth, which
// is not served, and a Firebase project): the error of a failed sign-in, with its error code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
