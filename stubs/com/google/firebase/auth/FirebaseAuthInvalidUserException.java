// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException (account deleted or disabled); the local stand-in never raises it.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(message);
    }
}
