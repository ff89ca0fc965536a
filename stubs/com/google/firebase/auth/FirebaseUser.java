// Stand-in for Firebase Authentication's signed-in user. No account server is reached, so the user
// has an id and no e-mail address.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return null;
    }
}
