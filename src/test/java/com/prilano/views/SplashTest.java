/*
 * Exercises Splash against the local config server: the uid it keeps in "prefs", caching a served
 * config, routing to Update when settings.update is set, and the retry path when addresses fail.
 * Tests that need other data restart the server on a temporary folder.
 */
package com.prilano.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.prilano.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Starts the server on a free port and sets both properties that T.decode reads, so Splash
        // fetches from it.
        Host.serve();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private Splash splash() {
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    private static void tap(Splash splash) {
        View retry = splash.findViewById(R.id.retry);
        // Waits up to 20 s for the retry button, then asserts it so a timeout fails here rather
        // than at the click.
        Host.await(retry::isShown);
        assertTrue(retry.isShown());
        retry.performClick();
    }

    @Test
    public void uidIsMadeOnceAndKept() {
        splash();
        String uid = prefs.getString("uid", "");
        // 36 characters is the length of a UUID's text form; the second Splash must keep the same
        // value.
        assertEquals(36, uid.length());
        splash();
        assertEquals(uid, prefs.getString("uid", ""));
    }

    @Test
    public void servedConfigIsCachedAndOpensDisclaimer() {
        Splash splash = splash();
        Host.await(splash::isFinishing);
        assertTrue(prefs.getString("json", "").contains("trailer.mp4"));
        assertEquals(Disclaimer.class.getName(), Host.next());
    }

    @Test
    public void updateLinkOpensUpdateWhoseTapOpensIt() throws Exception {
        Path data = folder.getRoot().toPath();
        // The server looks up <id>.json, so this file answers for the id com.prilano with only an
        // update link.
        Files.writeString(data.resolve("com.prilano.json"), "{\"settings\":{\"update\":\"https://example.com/update\"}}");
        Host.serve(data);
        Host.await(splash()::isFinishing);
        assertEquals(Update.class.getName(), Host.next());
        Robolectric.buildActivity(Update.class).setup().get().findViewById(R.id.update).performClick();
        assertEquals("https://example.com/update", Host.next());
    }

    @Test
    public void refusedMainAddressShowsRetryThenFallsBack() {
        // Appending /refused breaks only the main address; after three retries the test expects
        // the fallback to lead on to Disclaimer.
        System.setProperty(Host.MAIN, System.getProperty(Host.MAIN) + "/refused");
        Splash splash = splash();
        tap(splash);
        tap(splash);
        tap(splash);
        Host.await(splash::isFinishing);
        assertEquals(Disclaimer.class.getName(), Host.next());
    }

    @Test
    public void nothingReachableEndsOnTheFifthTryWithoutAScreen() throws Exception {
        // An empty folder leaves both addresses without a config, so every try fails.
        Host.serve(folder.getRoot().toPath());
        Splash splash = splash();
        // The first attempt plus four retry taps make five tries; after the fifth the screen
        // finishes and asks for no screen.
        for (int i = 0; i < 4; i++) {
            tap(splash);
        }
        Host.await(splash::isFinishing);
        assertTrue(splash.isFinishing());
        assertNull(Host.next());
    }
}
