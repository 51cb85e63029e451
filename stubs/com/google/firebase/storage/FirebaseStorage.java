// Stands in for com.google.firebase.storage.FirebaseStorage (firebase-storage, not served): uploads kept in memory.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    /** Reads uploads through its ContentResolver and writes download copies to its cache dir. */
    final Context context;
    /** The bytes of each uploaded file, by path. */
    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
