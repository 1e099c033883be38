// Stand-in for the ad SDK, which no registry serves: keeps the app id and reports the result.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    static String appId;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        if (appId.isEmpty()) {
            listener.onSdkInitFailed();
            return;
        }
        MimoSdk.appId = appId;
        listener.onSdkInitSuccess();
    }
}
