/*
 * Tests Adx.popWidow, the remove-ads dialog that startCheck's Timer brings up once Adx.nums
 * reaches the 35th tick. Adx.nums starts at 3000 and grows by 4000 per tick. The first test
 * presets it and lets two real Timer ticks run, catching each with waitForPosts and running it
 * with advance. The second test skips the Timer: it builds a plain Activity and calls popWidow
 * directly.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Its own class, so that no other test's Timer ticks here. */
@RunWith(RobolectricTestRunner.class)
public class PopWidowTest {

    @Test
    public void removeAdsDialogComesOnThe35thTick() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // As if 33 ticks had passed.
        Adx.nums = 3000 + 33 * 4000;
        AdxTest.waitForPosts(3);
        AdxTest.advance(3000);
        // After the 34th tick there is no dialog yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The Timer ticks every 4 s of real time.
        AdxTest.waitForPosts(3);
        AdxTest.advance(3000);
        assertEquals(143000, Adx.nums);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去除广告条", shadowOf(dialog).getTitle().toString());
        // The dialog is not cancelable, so only a button closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("不了", no.getText().toString());
        no.performClick();
        // advance(0) runs the dismiss that the click posted.
        AdxTest.advance(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogWhenDirmisThirdPartIs0() throws InterruptedException {
        // This is a plain Activity, so no startCheck Timer runs, and init alone posts two
        // messages.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third dirmi part is 0.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("app.ads").applicationInfo.metaData.putString("dirmi", "1-2-0");
        Adx.init(activity);
        AdxTest.waitForPosts(2);
        Adx.nums = 143000;
        Adx.popWidow();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
