// Stands in for the Cloud Functions deployment: the server-side callables by name, run in-process against the database stand-in.
package com.google.firebase.functions;

import java.util.HashMap;
import java.util.Map;

/**
 * Not in the real SDK. Each callable is one file in stubs/ implementing Handler, registered by
 * one line in the static block below; tests may register their own.
 */
public final class CallableRegistry {

    /** The server side of one callable: gets the request data, returns the response data. */
    public interface Handler {
        Object handle(Object data) throws Exception;
    }

    private static final Map<String, Handler> handlers = new HashMap<>();

    static {
        // register("name", new NameHandler()); for each server-side callable in stubs/
    }

    private CallableRegistry() {
    }

    /** Adds or replaces the handler of a callable name. */
    public static synchronized void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    static synchronized Handler get(String name) {
        return handlers.get(name);
    }
}
