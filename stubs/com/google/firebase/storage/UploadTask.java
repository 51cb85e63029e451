// Stands in for com.google.firebase.storage.UploadTask (firebase-storage, not served).
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Copies the file's bytes into FirebaseStorage on the main thread after putFile returns, tells
 * the progress listeners, then succeeds (or fails when the file can't be read).
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /**
     * The snapshot gives only its reference in this stub, while the real UploadTask.TaskSnapshot
     * also reports bytes transferred, the total byte count and metadata.
     */
    public class TaskSnapshot {
        public StorageReference getStorage() {
            return reference;
        }
    }

    private final StorageReference reference;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(StorageReference reference, Uri uri) {
        this.reference = reference;
        new Handler(Looper.getMainLooper()).post(() -> {
            try (InputStream in = reference.storage.context.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new FileNotFoundException("Can't read " + uri);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                synchronized (reference.storage) {
                    reference.storage.files.put(reference.path, bytes.toByteArray());
                }
            } catch (Exception e) {
                // The task fails with the raw exception thrown while reading, such as
                // FileNotFoundException, while the real SDK reports upload failures as
                // StorageException.
                source.setException(e);
                return;
            }
            TaskSnapshot snapshot = new TaskSnapshot();
            // Each progress listener hears just once, after all the bytes are stored, unlike the
            // real SDK, which reports progress repeatedly while the upload runs.
            for (OnProgressListener<? super TaskSnapshot> listener : new ArrayList<>(progressListeners)) {
                listener.onProgress(snapshot);
            }
            source.setResult(snapshot);
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }
}
