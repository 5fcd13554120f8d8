// Stand-in for React Native's com.facebook.react.bridge.ReadableType: the JS value types. Not React
// Native's code.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
