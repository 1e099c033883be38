/*
 * Adds a close button to an ad container. Tapping it hides the container for 10 seconds, after
 * which the container is shown again. The button is attached 6 seconds after addCloseView runs,
 * and only if setReady has been called by then. isAdReady is the static flag that links the two
 * methods.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class AdExt {

    /**
     * Read only when the delayed attach runs, so setReady must be called within 6 seconds of
     * addCloseView or the button is never attached for that call.
     */
    static boolean isAdReady = false;

    public static void setReady() {
        isAdReady = true;
    }

    public static void addCloseView(Context c, ViewGroup container) {
        // The caller must pass an Activity, because the cast throws ClassCastException for any
        // other Context.
        Activity activity = (Activity) c;
        RelativeLayout r = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        r.setLayoutParams(rp);
        layoutParams.gravity = Gravity.RIGHT;
        ImageView closeImageView = new ImageView(c);
        Bitmap b = null;
        // If the asset can't be opened, b stays null and the image view shows nothing, but it
        // still takes clicks.
        try (InputStream in = activity.getAssets().open("ad_close2.png")) {
            b = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeImageView.setImageBitmap(b);
        r.addView(closeImageView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.GONE);
                // Each tap posts its own restore, so two taps 4 seconds apart make the container
                // visible 10 seconds after the first tap.
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                    }
                }, 10000);
            }
        });
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            public void run() {

                try {
                    if(isAdReady) {
                        container.addView(r, layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 6000);
    }
}
