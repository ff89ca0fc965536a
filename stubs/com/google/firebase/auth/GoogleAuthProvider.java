// Stand-in for Firebase Authentication's Google provider. No Google server checks the token: the
// Google account's id token names the user.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
