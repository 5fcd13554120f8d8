// Stand-in for React Native's com.facebook.react.bridge.LifecycleEventListener: the host's resume,
// pause and destroy, reduced to what this project calls. Not React Native's code.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
