// Stand-in for Firebase Authentication. No sign-in service is reached: one local account is signed in
// from the start, its uid and e-mail the system properties firebase.auth.uid / firebase.auth.email
// (default local-user / local-user@localhost); signing in with a credential or out changes it, and
// listeners hear every change.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser = new FirebaseUser(System.getProperty("firebase.auth.uid", "local-user"),
            System.getProperty("firebase.auth.email", "local-user@localhost"));

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** Throws IllegalStateException while the default FirebaseApp is not initialized. */
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener hears the current state at once and every later change. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user = new FirebaseUser(credential.uid, null);
        setUser(user);
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        setUser(null);
    }

    private void setUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(this);
        }
    }
}
