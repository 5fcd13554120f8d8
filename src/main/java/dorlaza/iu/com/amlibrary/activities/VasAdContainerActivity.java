package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.vas.VasControllerActivity;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

/**
 * The container of a VAS ad: its action runs the subscription flow of VasControllerActivity, and
 * the container closes when that flow ends.
 */
public class VasAdContainerActivity extends AdContainerActivity {
    /**
     * Tells the VAS flow's result apart from the results handed to the parent container.
     */
    public static final int VAS_REQUEST_CODE = 4101;

    @Override
    public void onAction(View view) {
        analytics.setClicked(true);
        actionTaken = true;
        Intent intent = new Intent(this, VasControllerActivity.class);
        // Passed as JSON, so the controller works on copies; its changes do not reach these
        // objects.
        intent.putExtra("adObjString", new Gson().toJson(ad));
        intent.putExtra("analyticsObjString", new Gson().toJson(analytics));
        startActivityForResult(intent, VAS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == VAS_REQUEST_CODE) {
            // Any result, including a cancel, closes the container.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
