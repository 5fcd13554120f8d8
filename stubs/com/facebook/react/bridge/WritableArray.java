// Stand-in for React Native's com.facebook.react.bridge.WritableArray (a JS array built by native
// code), reduced to what this project calls. Not React Native's code.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(ReadableMap map);

    void pushArray(ReadableArray array);
}
