/*
 * Steps from the launcher intent to Menu: each pass builds the activity named by the latest
 * started intent, then advances the looper 100 ms and takes the next intent. Intents without a
 * component, such as links, build nothing, and the walk fails after two minutes of real time.
 */
package com.prilano.views;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the config stand-in, then the manifest's launcher activity under Robolectric,
 * each screen that the app asks for in turn, until Menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.serve();
        Host.prepare();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.prilano");
        long end = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < end) {
            if (intent != null && intent.getComponent() != null) {
                // The intent itself goes to buildActivity, so its extras reach the new screen.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Screen: " + screen.getSimpleName());
                Robolectric.buildActivity(screen, intent).setup();
                if (screen == Menu.class) {
                    return;
                }
            }
            Host.run(100);
            intent = Host.started();
        }
        throw new AssertionError("Menu was not reached");
    }
}
