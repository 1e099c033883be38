/*
 * Reads ad settings from the application's manifest meta-data and starts the Mimo SDK. It then
 * posts a banner at 5 seconds and an interstitial at 8 seconds on the main thread. The banner sits
 * in a FrameLayout laid over the activity content, placed by dir and scaled by scale. Its close
 * button is built by addCloseView, kept in static fields and attached by the banner's load
 * callback. All state is static, and every method casts the context saved by init to Activity, so
 * init must run first with an Activity. A timer-driven counter in startCheck shows a one-time
 * dialog when it reaches a fixed value.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Adx {
    static int isShowFull;
    /**
     * Raw third "-" part of dir, parsed into isShowList.
     */
    static String isShow;
    /**
     * Manifest value in the form "X-Y", for example "1.2-0.8" for the banner's x and y scale.
     */
    static Object scale;
    /**
     * Interstitial ad key passed to fullScreenAd.load.
     */
    static String skeys;
    /**
     * Parts separated by "-": part 0 sets vertical placement and stime, part 1 sets horizontal
     * placement, part 2 sets the dialog switch.
     */
    static String dir;
    static AlertDialog dialog;
    static String skey;

    private static String scaleX;
    private static String scaleY;
    private static int stime;
    public static FrameLayout lv;
    static Object name;
    /**
     * Banner ad key passed to adBanner.loadAndShow.
     */
    static String bkeys;
    /**
     * When 0, popWidow returns at once, so the dialog never appears.
     */
    private static int isShowList;
    private static int vtime;
    public static int vcount = 0;
    public static int maxv = 1;

    public static boolean isLoad = false;
    public static void init(Context cs) {
        // Saved for every later method, each of which casts it to Activity.
        context = cs;
        PackageManager manager = context.getPackageManager();

        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS|PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // metaData.get returns null for an absent key, so dirmi, miskey, mibkey, scale and miid
        // must all be present or the toString calls below throw NullPointerException.
        name = info.applicationInfo.metaData.get("feiwo");

        Object miid = info.applicationInfo.metaData.get("miid");

        dir = info.applicationInfo.metaData.get("dirmi").toString();

        skeys = info.applicationInfo.metaData.get("miskey").toString();
        bkeys = info.applicationInfo.metaData.get("mibkey").toString();

        scale = info.applicationInfo.metaData.get("scale");

        // For "1.2-0.8", scaleX is "1.2" and scaleY is "0.8". A value without "-" throws
        // ArrayIndexOutOfBoundsException on the second split.
        scaleX = scale.toString().split("-")[0];
        scaleY = scale.toString().split("-")[1];

        // Both listener callbacks are empty, so init goes on at once without waiting for the SDK's
        // result.
        MimoSdk.init(cs, miid.toString(), "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
            }

            @Override
            public void onSdkInitFailed() {
            }
        });
        // dir needs at least three "-" separated parts with numeric first and third parts, such as
        // "1-2-0"; fewer parts throw here. The third part turns the remove-ads dialog on when not 0.
        stime = Integer.parseInt(dir.split("-")[0]);
        isShow = dir.split("-")[2];
        isShowList = Integer.parseInt(isShow);
        Activity activity = (Activity) context;
        // addScreen is entered on the UI thread, and the work it posts also runs on the main
        // looper.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Adx.addScreen();
            }
        });
    }


    static IAdWorker adBanner;
    static FrameLayout bannerLayout;

    public static void addBanner() {
        Activity activity = (Activity) context;

        // Replaced on every call, so only the newest banner container is reachable through this
        // field.
        bannerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String vertical = "0";
        String horizontal = "0";

        try {
            // For dir "1-2-0", vertical "1" chooses BOTTOM and horizontal "2" adds RIGHT, which
            // gives BOTTOM|RIGHT.
            String[] dirs = dir.split("-");
            vertical = dirs[0];
            horizontal = dirs[1];
        } catch (Exception ee) {
            // If part 1 is missing, horizontal stays "0" and vertical falls back to "0", so the
            // banner sits top-left.
            vertical = "0";
        }

        layoutParams.gravity = Gravity.TOP;//默认顶部居左
        if (vertical.equals("1")) {
            layoutParams.gravity = Gravity.BOTTOM;//底部
        }

        if (horizontal.equals("1")) {
            // The OR combines the horizontal flag with the vertical one set above.
            layoutParams.gravity |= Gravity.CENTER_HORIZONTAL;//居中
        } else if (horizontal.equals("2")) {
            layoutParams.gravity |= Gravity.RIGHT;//居右
        }

        layoutParams.topMargin = 0;

        Drawable background = null;
        try (InputStream in = activity.getAssets().open("a.png")) {
            Bitmap b = BitmapFactory.decodeStream(in);

            background = new BitmapDrawable(b);
            // Alpha 30 of 255 makes the background about 12% opaque. If a.png can't be read,
            // background stays null and none is set.
            background.setAlpha(30);
        } catch (Exception ee) {

        }

        bannerLayout.setBackground(background);

        // addContentView lays the banner container over the existing content rather than replacing
        // it.
        activity.addContentView(bannerLayout, layoutParams);
        // Must run before the worker is created, because the onAdLoaded callback reads the
        // closeLayout and closeLayoutParams this call publishes.
        addCloseView(context, bannerLayout);
        try {
            adBanner = AdWorkerFactory.getAdWorker(activity, bannerLayout, new MimoAdListener() {
                @Override
                public void onAdLoaded(int size) {
                    new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // A delay of 0 defers the attach to the main thread. If onAdLoaded
                                // fires again, closeLayout already has a parent and addView throws
                                // IllegalStateException, which is caught.
                                bannerLayout.addView(closeLayout, closeLayoutParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }

                @Override
                public void onAdPresent() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed(String message) {
                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_BANNER);
            adBanner.loadAndShow(bkeys);

            // Scaling pivots on the view's centre by default. A non-numeric scale part throws
            // NumberFormatException, caught below.
            bannerLayout.setScaleX(Float.parseFloat(scaleX));
            bannerLayout.setScaleY(Float.parseFloat(scaleY));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static Context context;
    /**
     * Written by addCloseView and read by the banner's onAdLoaded callback.
     */
    static RelativeLayout closeLayout;
    static FrameLayout.LayoutParams closeLayoutParams;

    /**
     * Unlike AdExt.addCloseView, this never attaches the button itself; it publishes it through
     * closeLayout and closeLayoutParams for the banner's load callback.
     */
    public static void addCloseView(Context c, ViewGroup container) {
        Activity activity = (Activity) c;
        RelativeLayout r = new RelativeLayout(activity);
        closeLayout = r;
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLayoutParams = layoutParams;
        r.setLayoutParams(rp);
        layoutParams.gravity = Gravity.RIGHT;
        ImageView closeImageView = new ImageView(c);
        Bitmap b = null;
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
                // Here the container stays hidden for 50 seconds, not the 10 used by AdExt.
                container.setVisibility(View.GONE);
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                    }
                }, 50000);
            }
        });
    }


    public static void checkAdShow(Context context, final FrameLayout view) {

    }

    static IAdWorker fullScreenAd;

    public static void addFullScreen(boolean addScreenOver) {

    }

    public static void showScreen() throws Exception {
        Activity activity = (Activity) context;
        try {
            // The decor view is passed as the parent, so the interstitial covers the whole window.
            fullScreenAd = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
                // Helper with no argument, reached through onAdLoaded(int) below. It shows the ad
                // only when the worker reports it is ready.
                public void onAdLoaded() {
                    try {
                        if (Adx.fullScreenAd.isReady()) {
                            Adx.fullScreenAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(int size) {
                    onAdLoaded();
                }

                @Override
                public void onAdPresent() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed(String message) {

                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try. If getAdWorker threw, fullScreenAd is null on the first call
        // and load throws, which addScreen's runnable catches.
        fullScreenAd.load(Adx.skeys);
    }


    public static void addScreen() {
        Activity activity = (Activity) context;
        // The threads only post. Both runnables run on the main looper, the banner at 5000 ms and
        // the interstitial at 8000 ms, so the interstitial loads about 3 seconds after the banner.
        new Thread() {
            public void run() {
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            Adx.addBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000);
            }
        }.start();
        new Thread() {
            public void run() {
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            Adx.showScreen();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 8000);
            }
        }.start();
    }

    /**
     * Starts at 3000 and rises by 4000 per tick: 3000 + 4000 × 35 = 143000, so the 35th tick
     * reaches the dialog value.
     */
    static int nums = 3000;

    static boolean isStart = false;

    public static void startCheck() {
        Activity activity = (Activity) context;
        Timer mTimer = new Timer();
        // Fires at 0 and then every 4000 ms. Each tick defers its work by 3000 ms onto the main
        // thread, so nums and popWidow are touched only there.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {

                        nums += 4000;
                        popWidow();
                        // No later tick can show the dialog, so the Timer stops here.
                        if (nums == 1000 * 13 + 130000)
                            mTimer.cancel();
                    }
                }, 3000);
            }
        }, 0, 4000);
    }

    public static void popWidow() {
        if (isShowList == 0)
            return;
        // Exact match, so the dialog appears only on the single tick where nums equals 143000.
        if (nums == 1000 * 13 + 130000) {
            Activity activity = (Activity) context;

            // setCancelable(false) means back or an outside touch can't close the dialog; only its
            // buttons do. The negative button dismisses it and the positive one calls showList.
            dialog = new AlertDialog.Builder(activity).setTitle("去除广告条").setMessage("仅需安装软件就可以彻底去除广告条").setNegativeButton("不了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    dialog.dismiss();
                }
            }).setPositiveButton("好", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    showList();
                }
            }).setCancelable(false).show();
        }
    }

    public static void showList() {
        final Activity c = (Activity) context;
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();

    }

    static void startAD(Activity a, final String appId) {

    }
}
