// Stand-in for Firebase's instance id. No server issues tokens here: the token is a random id made
// once per process, handed to the app's service when FirebaseApp is initialised, as on a fresh install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
