/*
 * A plain holder for one public, mutable Context set at construction.
 */
package lib.iu.com.context;

import android.content.Context;

/**
 * Class to hold a context.
 */
public class ContextHolder {


    public Context context;
    public static final String TAG = "ContextHolder";

    public ContextHolder(Context context) {
        this.context = context;
    }
}
