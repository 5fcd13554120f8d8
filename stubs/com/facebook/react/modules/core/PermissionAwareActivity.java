// Stand-in for React Native's com.facebook.react.modules.core.PermissionAwareActivity: a host
// Activity that asks for permissions and routes the result to a listener. Not React Native's code.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
