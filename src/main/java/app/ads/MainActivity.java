/*
 * On creation, passes this activity to Adx.init and then calls Adx.startCheck; AdxTest and Launch
 * build this activity to bring both up.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: it hands itself to Adx and starts the remove-ads check.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Adx.init(this);
        Adx.startCheck();
    }
}
