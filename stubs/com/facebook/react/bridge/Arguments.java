// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the bridge's arrays. Not
// React Native's code.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
