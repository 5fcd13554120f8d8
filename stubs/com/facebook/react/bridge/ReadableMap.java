// Stand-in for React Native's com.facebook.react.bridge.ReadableMap (a JS object handed to native
// code), reduced to what this project calls. Not React Native's code.
package com.facebook.react.bridge;

public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    ReadableType getType(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);
}
