package com.fenlator.JustPlay;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * App-wide constants: the root of the database and the API timeouts in seconds.
 */
public class C {

    public static final DatabaseReference database = FirebaseDatabase.getInstance().getReference();

    public static final long API_CONNECTION_TIMEOUT = 30;
    public static final long API_READ_WRITE_TIMEOUT = 30;
}
