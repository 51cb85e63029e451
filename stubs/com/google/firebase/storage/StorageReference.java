// Stands in for com.google.firebase.storage.StorageReference (firebase-storage, not served).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {

    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Reads the file's bytes through the app's ContentResolver on the main thread after this returns. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    /**
     * Already complete when returned: a file:// URI of a copy of the uploaded bytes in the app's
     * cache dir, or failed when nothing was uploaded here.
     */
    public Task<Uri> getDownloadUrl() {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) return Tasks.forException(new FirebaseException("Object does not exist at location."));
        File file = new File(storage.context.getCacheDir(), "storage/" + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
