// Stand-in for Firebase Cloud Storage. Each bucket is a folder under the app's files dir
// ("firebase-storage/<bucket>"), so what is uploaded can be downloaded and deleted again.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {
    /** Transfers run off the caller's thread, one at a time; listeners run on the main thread. */
    static final ExecutorService transfers = Executors.newSingleThreadExecutor();
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** url is "gs://bucket". Throws IllegalStateException while FirebaseApp is not initialized. */
    public static FirebaseStorage getInstance(String url) {
        String bucket = Uri.parse(url).getAuthority();
        File files = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        return new FirebaseStorage(new File(new File(files, "firebase-storage"), bucket));
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
