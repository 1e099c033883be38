// Stand-in for the ad SDK, which no registry serves: an ad is a plain box that shows its type and
// position id, a strip for a banner and a box in the middle for an interstitial.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            String positionId;

            public void load(String id) throws Exception {
                if (id.isEmpty()) {
                    listener.onAdFailed("no position id");
                    throw new Exception("no position id");
                }
                positionId = id;
                listener.onAdLoaded(1);
            }

            public boolean isReady() {
                return positionId != null;
            }

            public void show() {
                TextView ad = new TextView(context);
                ad.setText(type + " " + positionId);
                ad.setTextColor(Color.WHITE);
                ad.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params;
                if (type == AdType.AD_BANNER) {
                    ad.setBackgroundColor(Color.rgb(21, 101, 192));
                    params = new FrameLayout.LayoutParams(240, 50);
                    params.setMargins(8, 8, 8, 8);
                } else {
                    ad.setBackgroundColor(Color.rgb(46, 125, 50));
                    params = new FrameLayout.LayoutParams(240, 200, Gravity.CENTER);
                }
                container.addView(ad, params);
                listener.onAdPresent();
            }

            public void loadAndShow(String id) throws Exception {
                load(id);
                show();
            }
        };
    }
}
