// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: only the JS
// module interface that sends events to JS. Not React Native's code.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
