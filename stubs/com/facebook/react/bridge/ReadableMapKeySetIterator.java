// Stand-in for React Native's com.facebook.react.bridge.ReadableMapKeySetIterator. Not React
// Native's code.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
