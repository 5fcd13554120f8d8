// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext, the context that
// native modules are built with. Not React Native's code.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
