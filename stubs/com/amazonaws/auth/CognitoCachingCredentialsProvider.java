// Stand-in for the AWS SDK's com.amazonaws.auth.CognitoCachingCredentialsProvider. AWS sign-in is
// not rebuilt: this only keeps the app's context, from which the Firehose stand-in reads its
// settings. Not the AWS SDK's code.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    private final Context context;

    /**
     * identityPoolId and region are ignored here, while the AWS SDK's provider uses them to get
     * Cognito credentials.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
