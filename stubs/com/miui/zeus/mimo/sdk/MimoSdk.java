// Stand-in for the ad SDK, which no registry serves: reports whether an app id was given.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        if (appId.isEmpty()) {
            listener.onSdkInitFailed();
            return;
        }
        listener.onSdkInitSuccess();
    }
}
