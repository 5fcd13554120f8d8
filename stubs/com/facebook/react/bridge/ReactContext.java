// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the host's context, which
// knows the current Activity, tells its listeners when the host resumes, and hands out the JS
// modules. JS cannot run on the JVM, so each JS module is an object that records every call it is
// given (getJSCalls), for the host to read back. Not React Native's code.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleEventListeners = new ArrayList<>();
    private final List<List<Object>> jsCalls = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // A listener added after the host has resumed is not told so here, while React Native
        // calls its onHostResume at once.
        lifecycleEventListeners.add(listener);
    }

    /**
     * Called by the host when its Activity resumes.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : new ArrayList<>(lifecycleEventListeners)) {
            listener.onHostResume();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    synchronized (jsCalls) {
                        jsCalls.add(call);
                    }
                    return null;
                }));
    }

    /**
     * Every call made on a JS module so far: the method name, then its arguments.
     */
    public List<List<Object>> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }
}
