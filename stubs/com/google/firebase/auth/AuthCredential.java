// Stand-in for Firebase Authentication's AuthCredential: holds the Google id token handed to signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
