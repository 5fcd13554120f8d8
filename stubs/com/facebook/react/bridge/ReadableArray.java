// Stand-in for React Native's com.facebook.react.bridge.ReadableArray (a JS array handed to native
// code), reduced to what this project calls. Not React Native's code.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);
}
