// Stands in for com.google.firebase.functions.HttpsCallableReference (firebase-functions, not served): runs the handler registered in CallableRegistry.
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.firebase.database.Tree;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * The handler gets data and the app gets the handler's answer as they would cross the wire as
     * JSON: maps as HashMap, lists as ArrayList, whole numbers as Integer (Long when too big),
     * others as Double. The handler runs on the main thread after this returns; an unknown name,
     * or a handler that throws, fails the task.
     */
    public Task<HttpsCallableResult> call(Object data) {
        Object request = overTheWire(data);
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            CallableRegistry.Handler handler = CallableRegistry.get(name);
            if (handler == null) {
                source.setException(new FirebaseException("NOT_FOUND: no callable function named " + name));
                return;
            }
            try {
                source.setResult(new HttpsCallableResult(overTheWire(handler.handle(request))));
            } catch (Exception e) {
                source.setException(e instanceof FirebaseException ? e : new FirebaseException("INTERNAL: " + e.getMessage(), e));
            }
        });
        return source.getTask();
    }

    private static Object overTheWire(Object value) {
        try {
            String json = new JSONObject().put("data", toJson(value)).toString();
            return Tree.fromJson(new JSONObject(json).get("data"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) array.put(toJson(item));
            return array;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        throw new IllegalArgumentException("Object cannot be encoded in JSON: " + value);
    }
}
