// Stand-in for the ad SDK, which no registry serves.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdLoaded(int size);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onStimulateSuccess();
}
