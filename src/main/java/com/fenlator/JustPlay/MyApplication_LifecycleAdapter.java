/*
 * Dispatches process lifecycle events to MyApplication, where only ON_START has an effect: it
 * calls disconnectListener. Calls flagged onAny return at once because the receiver has no ON_ANY
 * handler. When a logger is passed, the call is made only if the logger approves it.
 */
package com.fenlator.JustPlay;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated code
 *
 * Generated adapter for MyApplication
 *
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication mReceiver;

    MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("disconnectListener", 1)) {
                    mReceiver.disconnectListener();
            }
        }
    }
}
