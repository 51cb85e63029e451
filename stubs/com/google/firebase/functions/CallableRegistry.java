// Stands in for the Cloud Functions deployment: the server-side callables by name, run in-process against the database stand-in.
package com.google.firebase.functions;

import com.fenlator.JustPlay.stubs.callables.AddPlayersToGame;
import com.fenlator.JustPlay.stubs.callables.CheckPromoCode;
import com.fenlator.JustPlay.stubs.callables.CreateCustomerKey;
import com.fenlator.JustPlay.stubs.callables.CreatePayment;
import com.fenlator.JustPlay.stubs.callables.OnSignUp;
import com.fenlator.JustPlay.stubs.callables.RemovePlayers;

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
        register("addPlayersToGame", new AddPlayersToGame());
        register("removePlayers", new RemovePlayers());
        register("checkPromoCode", new CheckPromoCode());
        register("createPayment", new CreatePayment());
        register("createCustomerKey", new CreateCustomerKey());
        register("onSignUp", new OnSignUp());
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
