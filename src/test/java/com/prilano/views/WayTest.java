/*
 * Checks the screens that lead from Splash to Menu, and Menu itself, with a config fetched before
 * each test, advancing looper time through Host and reading the next started screen or link.
 * Configs are changed by reading Symphony.config, editing the JSON and caching it before the
 * screen is built, since each screen reads the cache at start.
 */
package com.prilano.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilano.R;
import com.prilano.orchestra.Symphony;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Disclaimer, Trailer and Menu: the way from the config to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WayTest {

    @Before
    public void setUp() throws Exception {
        Host.fetch();
    }

    @Test
    public void disclaimerAnimationEndsInTrailer() {
        Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
        // Six seconds of looper time must be enough for the whole animation: by then the screen
        // has finished and asked for Trailer.
        Host.run(6000);
        assertTrue(disclaimer.isFinishing());
        assertEquals(Trailer.class.getName(), Host.next());
    }

    @Test
    public void trailerEndingOpensMenu() {
        Trailer trailer = Robolectric.buildActivity(Trailer.class).setup().get();
        // Plays the served trailer to its end, within Host.await's 20 s real-time limit.
        Host.await(trailer::isFinishing);
        assertEquals(Menu.class.getName(), Host.next());
    }

    @Test
    public void trailerFailingOpensMenu() throws Exception {
        JSONObject config = Symphony.config();
        // Points the trailer at a file the test expects the server not to have, so playback fails
        // and the error path must still open Menu.
        config.getJSONObject("content").getJSONObject("assets").put("trailer", System.getProperty(Host.MAIN) + "/none.mp4");
        Host.cache(config);
        Trailer trailer = Robolectric.buildActivity(Trailer.class).setup().get();
        Host.await(trailer::isFinishing);
        assertEquals(Menu.class.getName(), Host.next());
    }

    @Test
    public void menuButtonsOpenTheirScreensThroughTheLargeAd() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // Ads.fullScreen runs its close callback at once, so each screen has already been asked
        // for when performClick returns.
        menu.findViewById(R.id.new_game).performClick();
        assertEquals(Intro.class.getName(), Host.next());
        menu.findViewById(R.id.load_game).performClick();
        assertEquals(Loading.class.getName(), Host.next());
        menu.findViewById(R.id.settings).performClick();
        assertEquals(Settings.class.getName(), Host.next());
        menu.findViewById(R.id.rate).performClick();
        // Rate opens a market link, not a screen.
        assertEquals("market://details?id=com.prilano", Host.next());
    }

    @Test
    public void menuLinksOpenOrShowTheAdAlone() throws Exception {
        JSONObject config = Symphony.config();
        // Blanks the merch link, cached before Menu is built.
        config.getJSONObject("content").getJSONObject("links").put("merch", "");
        Host.cache(config);
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        int[] buttons = {R.id.credits, R.id.twitter, R.id.youtube, R.id.poster};
        String[] links = {"credits", "twitter", "youtube", "poster"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each button must open exactly the URL stored under its key in content.links.
            assertEquals(config.getJSONObject("content").getJSONObject("links").getString(links[i]), Host.next());
        }
        // With an empty link only the ad shows, so no intent is started.
        menu.findViewById(R.id.merch).performClick();
        assertNull(Host.next());
    }

    @Test
    public void volumeMutesAndUnmutesTheTheme() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ImageView volume = menu.findViewById(R.id.volume);
        volume.performClick();
        // The first tap sets the theme player's volume to 0 and the mute icon; the second restores
        // 1 and the voluble icon.
        assertEquals(0, menu.player.getVolume(), 0);
        assertEquals(R.drawable.mute, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        assertEquals(1, menu.player.getVolume(), 0);
        assertEquals(R.drawable.voluble, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void quitPanelOpensClosesAndLeaves() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        View panel = menu.findViewById(R.id.quitPanel);
        // Back opens the quit panel and hides the menu instead of finishing, with one ad view in
        // the panel's own container.
        menu.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menu).getVisibility());
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.small_space_quit)).getChildCount());
        menu.findViewById(R.id.no).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(menu.isFinishing());
        // The quit button opens the panel again, and yes finishes the activity.
        menu.findViewById(R.id.quit).performClick();
        menu.findViewById(R.id.yes).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backgroundsRotateEveryFifteenSecondsAndWrapUntilDestroyed() throws Exception {
        var screen = Robolectric.buildActivity(Menu.class).setup();
        Menu menu = screen.get();
        // Starting at 7.5 s puts each check midway between 15 s switches: index 0 at 7.5 s, 1 at
        // 22.5 s, 2 at 37.5 s, and 0 at 52.5 s after wrapping past the third background.
        Host.run(7_500);
        for (int shown : new int[] {0, 1, 2, 0}) {
            assertEquals(shown, menu.index);
            Host.run(15_000);
        }
        // The last run in the loop left index at 1 at 67.5 s; after destroy, 15 s more must leave
        // it at 1 instead of moving to 2, so the timer no longer runs.
        assertTrue(Host.released(screen, menu.player));
        Host.run(15_000);
        assertEquals(1, menu.index);
    }
}
