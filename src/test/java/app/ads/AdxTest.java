/*
 * Robolectric tests of Adx and AdExt, driven through MainActivity. start builds the activity,
 * whose onCreate runs Adx.init and Adx.startCheck, and then waits until three posts from other
 * threads sit unrun on the paused main looper. Each test then moves the looper clock with advance
 * and checks content, which holds the banner, or decor, which holds the interstitial. Some tests
 * set Adx's static fields (dir, skeys, context) or call addBanner and showScreen directly, so they
 * reach one case without waiting on the timers.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class AdxTest {
    MainActivity activity;
    ViewGroup content;
    ViewGroup decor;

    /**
     * addScreen's threads and startCheck's Timer post to the main looper from other threads: waits
     * until it holds this many messages, for ten seconds at the most.
     */
    static void waitForPosts(int count) throws InterruptedException {
        // Only Robolectric's paused looper mode gives this queue shadow; internalGetSize counts
        // the messages that are posted but not yet run.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // This makes at most 1000 sleeps of 10 ms, which is ten seconds; if the count never comes,
        // it returns without failing.
        for (int i = 0; i < 1000 && queue.internalGetSize() < count; i++) {
            Thread.sleep(10);
        }
    }

    static void advance(long millis) {
        // idleFor moves SystemClock on by millis and, on the way, runs every main-looper task that
        // falls due, so delayed posts fire in order of their times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void start() throws InterruptedException {
        // setup runs onCreate, so Adx.init and Adx.startCheck have run before any test starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        decor = (ViewGroup) activity.getWindow().getDecorView();
        // startCheck's first tick, the banner and the interstitial.
        waitForPosts(3);
    }

    @Test
    public void initReadsTheManifest() {
        // init takes these values from the application meta-data, the bundle that the next test
        // edits; dir keeps the dash-separated dirmi string whole.
        assertEquals("1-2-1", Adx.dir);
        assertEquals("1", Adx.isShow);
        assertEquals("screen-id", Adx.skeys);
        assertEquals("banner-id", Adx.bkeys);
    }

    @Test
    public void initNeedsEveryKeyButFeiwoAndThreeDirmiParts() throws InterruptedException {
        // Robolectric serves this same package info on later lookups, so edits to its meta-data
        // reach the next init.
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("app.ads").applicationInfo.metaData;
        meta.remove("feiwo");
        Adx.init(activity);
        // Without feiwo, init still runs and posts again: its two posts join the three that start
        // left unrun.
        waitForPosts(5);
        meta.putString("dirmi", "1-2");
        // With only two dirmi parts, init indexes past the end of the split, so dirmi needs three
        // parts.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Adx.init(activity));
        meta.putString("dirmi", "1-2-1");
        meta.remove("scale");
        // Without scale, init fails with a NullPointerException.
        assertThrows(NullPointerException.class, () -> Adx.init(activity));
    }

    @Test
    public void addScreenBringsTheBannerAt5sAndTheInterstitialAt8s() {
        int decorViews = decor.getChildCount();
        // addScreen posted both at once, the interstitial last of all. The start and each new view
        // move the clock on a little, so each side of a time is looked at 100 ms away.
        long posted = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - 8000;
        // getLastScheduledTaskTime is the due time of the interstitial, 8000 ms after the posting.
        // For example, a due time of 8123 gives posted 123, so this line moves the clock to 5023,
        // before the banner, and the next advance moves it to 5223, after the banner.
        advance(posted + 4900 - SystemClock.uptimeMillis());
        assertEquals(0, content.getChildCount());
        advance(200);
        assertEquals(1, content.getChildCount());
        advance(posted + 7900 - SystemClock.uptimeMillis());
        // Up to 7.9 s, the decor holds only its own children.
        assertEquals(decorViews, decor.getChildCount());
        advance(200);
        // The interstitial shows once loaded with miskey.
        TextView screen = (TextView) decor.getChildAt(decorViews);
        assertEquals("AD_INTERSTITIAL screen-id", screen.getText().toString());
    }

    @Test
    public void bannerSitsAsTheManifestSaysWithBackgroundAdAndClose() {
        advance(5000);
        FrameLayout banner = (FrameLayout) content.getChildAt(0);
        // With dirmi 1-2-1, a first part of 1 puts the banner at the bottom and a second part of 2
        // puts it at the right.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Alpha 30 of 255 is on the background built from the a.png asset, which NoAssets lacks.
        assertEquals(30, ((BitmapDrawable) banner.getBackground()).getPaint().getAlpha());
        assertEquals("AD_BANNER banner-id", ((TextView) banner.getChildAt(0)).getText().toString());
        // The close control is added after the ad, so it sits at index 1, and FrameLayout draws it
        // above the ad.
        assertEquals(Adx.closeLayout, banner.getChildAt(1));
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) Adx.closeLayout.getLayoutParams()).gravity);
        assertEquals(0.9f, banner.getScaleX(), 0);
        assertEquals(0.8f, banner.getScaleY(), 0);
    }

    @Test
    public void bannerPositionCodes() {
        // addBanner rebuilds bannerLayout from dir at once, with no delay: a first part of 0 gives
        // TOP and a second part of 1 gives CENTER_HORIZONTAL.
        Adx.dir = "0-1-1";
        Adx.addBanner();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) Adx.bannerLayout.getLayoutParams()).gravity);
        // A second part of 0 adds no horizontal gravity, which leaves BOTTOM alone.
        Adx.dir = "1-0-1";
        Adx.addBanner();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) Adx.bannerLayout.getLayoutParams()).gravity);
    }

    /** An Activity whose assets hold no a.png. */
    public static class NoAssets extends Activity {
        @Override
        public AssetManager getAssets() {
            // These are the framework's own assets, not the app's, so a lookup of a.png here finds
            // nothing.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void missingBackgroundAssetLeavesNone() {
        // The banner is built on Adx.context, which here is an activity without a.png.
        Adx.context = Robolectric.buildActivity(NoAssets.class).setup().get();
        Adx.addBanner();
        assertNull(Adx.bannerLayout.getBackground());
    }

    @Test
    public void bannerCloseHidesItFor50s() {
        advance(5000);
        // The close control's first child takes the click.
        Adx.closeLayout.getChildAt(0).performClick();
        assertEquals(View.GONE, Adx.bannerLayout.getVisibility());
        // The banner is still hidden after 49999 ms, and one more millisecond shows it, so the
        // hide lasts exactly 50000 ms from the click.
        advance(49999);
        assertEquals(View.GONE, Adx.bannerLayout.getVisibility());
        advance(1);
        assertEquals(View.VISIBLE, Adx.bannerLayout.getVisibility());
    }

    @Test
    public void failingInterstitialLoadReachesOnlyShowScreensCaller() {
        int decorViews = decor.getChildCount();
        // The ad worker's load fails on an empty position id, so showScreen throws straight to its
        // caller.
        Adx.skeys = "";
        assertThrows(Exception.class, Adx::showScreen);
        // addScreen's catch absorbs it.
        advance(8000);
        // The interstitial post queued at start runs within these 8 s while skeys is empty; its
        // load fails, so nothing joins the decor.
        assertEquals(decorViews, decor.getChildCount());
    }

    @Test
    public void adExtAttachesCloseAt6sWhenReadyAndHidesFor10s() {
        FrameLayout box = new FrameLayout(activity);
        // The close control is asked for at time 0 here.
        AdExt.addCloseView(activity, box);
        advance(3000);
        AdExt.setReady();
        // 3000 + 2999 = 5999 ms after addCloseView, one short of the 6 s at which the close
        // attaches.
        advance(2999);
        assertEquals(0, box.getChildCount());
        advance(1);
        ((ViewGroup) box.getChildAt(0)).getChildAt(0).performClick();
        // A click on the close's inner child hides the whole box, and the box shows again 10 s
        // later.
        assertEquals(View.GONE, box.getVisibility());
        advance(10000);
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void adExtAttachesNothingWhenNotReady() {
        // With the flag false, the check at 6 s attaches nothing.
        AdExt.isAdReady = false;
        FrameLayout box = new FrameLayout(activity);
        AdExt.addCloseView(activity, box);
        advance(6000);
        assertEquals(0, box.getChildCount());
    }
}
