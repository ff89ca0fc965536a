// Stand-in for Firebase Cloud Storage's StorageReference: a path in the bucket's local folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Writes the bytes; the task's result is the metadata given. */
    public Task<StorageMetadata> putBytes(final byte[] bytes, final StorageMetadata metadata) {
        // Firebase returns an UploadTask resolving to a TaskSnapshot, while this stub returns a
        // plain Task and writes a local file instead of uploading.
        return Tasks.call(FirebaseStorage.transfers, new Callable<StorageMetadata>() {
            @Override
            public StorageMetadata call() throws Exception {
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                return metadata;
            }
        });
    }

    /** Fails with ERROR_OBJECT_NOT_FOUND when nothing is stored, ERROR_UNKNOWN when it is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return Tasks.call(FirebaseStorage.transfers, new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                if (!file.isFile()) {
                    throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
                }
                if (file.length() > maxDownloadSizeBytes) {
                    throw new StorageException(StorageException.ERROR_UNKNOWN, "the maximum allowed buffer size was exceeded.");
                }
                return Files.readAllBytes(file.toPath());
            }
        });
    }

    public Task<Void> delete() {
        return Tasks.call(FirebaseStorage.transfers, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!file.delete()) {
                    throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
                }
                return null;
            }
        });
    }
}
