/*
 * Reuses AdxTest's waitForPosts and advance, so it waits for the same three posts before it runs
 * the clock past both ads. print then walks the decor depth-first, writing one line per view and
 * indenting each level by two more spaces.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not one of the tests: the README's start. Launches the app under Robolectric, lets its clock run
 * past 8 s, prints the views then on the screen and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // visible attaches the window and lays it out, so the decor has a width and height for the
        // bitmap below.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AdxTest.waitForPosts(3);
        AdxTest.advance(9000);
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // FileOutputStream does not create the target folder, so that folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    static void print(View view, String indent) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // The scale is printed only when it isn't 1, as on the banner, where it reads " scaled
        // 0.9x0.8".
        String scale = view.getScaleX() != 1 || view.getScaleY() != 1 ? " scaled " + view.getScaleX() + "x" + view.getScaleY() : "";
        System.out.println(indent + view.getClass().getSimpleName() + text + " at " + at[0] + "," + at[1]
                + " size " + view.getWidth() + "x" + view.getHeight() + scale);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
