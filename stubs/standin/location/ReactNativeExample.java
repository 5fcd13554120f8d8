// An example host for the location SDK's React Native module (com.torromex.flowsenserct): it does
// React Native's part, with the React Native stand-in of stubs/com/facebook, and no more. React
// Native makes the module with the app's context; its Activity (a PermissionAwareActivity, as
// React Native's are) resumes the host; then JS calls the module's methods, here those a JS app
// calls when it starts. Run under Robolectric by RNTorromexSDKTest.
package standin.location;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.torromex.flowsenserct.RNTorromexSDK;

public class ReactNativeExample {
    public final ReactApplicationContext reactContext;
    public final RNTorromexSDK module;

    public ReactNativeExample(Activity host, String appKey) {
        reactContext = new ReactApplicationContext(host.getApplicationContext());
        module = new RNTorromexSDK(reactContext);
        reactContext.onHostResume(host);

        // JS: TorromexSDK.startTorromexService(key); TorromexSDK.requestAlwaysAuthorization();
        module.startTorromexService(appKey);
        // React Native runs module methods on its native-modules thread. Here both calls run at
        // once on the caller's thread.
        module.requestAlwaysAuthorization();
    }

    /**
     * React Native's Activity: asks for permissions and hands their result to the listener.
     */
    public static class HostActivity extends Activity implements PermissionAwareActivity {
        private PermissionListener permissionListener;

        @Override
        public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
            permissionListener = listener;
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                permissionListener = null;
            }
        }
    }
}
