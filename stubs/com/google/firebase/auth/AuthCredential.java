// Stand-in for Firebase Authentication's credential: who signs in.
package com.google.firebase.auth;

public class AuthCredential {
    final String uid;

    AuthCredential(String uid) {
        this.uid = uid;
    }
}
