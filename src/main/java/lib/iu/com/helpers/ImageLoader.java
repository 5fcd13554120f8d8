package lib.iu.com.helpers;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * Loads the cached ad image off the main thread and shows it in the container.
 */
public class ImageLoader {
    public static final String TAG = "ImageLoader";

    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        public final SoftReference<AdContainerActivity> activityRef;

        public ImageLoadTask(AdContainerActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public Bitmap doInBackground(String... paths) {
            return BitmapFactory.decodeFile(paths[0]);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            AdContainerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.sizeImageView(activity.ad, activity.adImageView).setImageBitmap(bitmap);
            activity.adImageView.setVisibility(View.VISIBLE);
            activity.adLoaded = bitmap != null;
        }
    }
}
