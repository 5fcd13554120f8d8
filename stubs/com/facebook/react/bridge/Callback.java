// Stand-in for React Native's com.facebook.react.bridge.Callback (a JS function handed to a native
// method), reduced to what this project calls. Not React Native's code.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
