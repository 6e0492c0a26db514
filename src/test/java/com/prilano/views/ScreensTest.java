/*
 * Drives four screens against a config fetched through Splash before each test, advancing the main
 * looper through Host and reading the next started screen or link with Host.next. Timing checks
 * count from the activity's creation, so setup time is taken off the expected delay; player checks
 * end by destroying the screen and waiting for its ExoPlayer's playback thread to stop.
 */
package com.prilano.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.prilano.R;
import com.prilano.orchestra.Symphony;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Loading, Intro, Funnel and Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        // Host.fetch also takes Splash's started intent off the queue, so Host.next in each test
        // sees only what the screen under test asks for.
        Host.fetch();
    }

    /**
     * Ads.banner clears the container before adding its label, so the first child is that
     * TextView.
     */
    private static String label(ViewGroup container) {
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    @Test
    public void loadingOpensIntroAfterSixSeconds() {
        long created = SystemClock.uptimeMillis();
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        assertEquals("medium ad, non-personalised", label(loading.findViewById(R.id.medium_space_second)));
        // Runs up to 5.9 s after creation: if setup already used 300 ms of looper time, this runs
        // 5,600 ms, and Host.run rounds any remainder up to a whole 50 ms step.
        Host.run(5_900 - (SystemClock.uptimeMillis() - created));
        assertNull(Host.next());
        Host.run(200);
        assertEquals(Intro.class.getName(), Host.next());
    }

    @Test
    public void introStepsThroughItsImagesThenOpensFunnel() throws Exception {
        var screen = Robolectric.buildActivity(Intro.class).setup();
        Intro intro = screen.get();
        View next = intro.findViewById(R.id.next);
        Host.run(2_000);
        // The next button is still hidden at 2 s of looper time and must show by 4 s.
        assertFalse(next.isShown());
        Host.run(2_000);
        assertTrue(next.isShown());
        next.performClick();
        next.performClick();
        // Two clicks move index from 0 to 2 without leaving the screen; only the third click
        // starts Funnel.
        assertEquals(2, intro.index);
        assertNull(Host.next());
        next.performClick();
        assertEquals(Funnel.class.getName(), Host.next());
        // Host.released waits up to 5 s for the playback thread to end after destroy.
        assertTrue(Host.released(screen, intro.player));
    }

    @Test
    public void funnelShowsEachTextThenGoesBack() throws Exception {
        var screen = Robolectric.buildActivity(Funnel.class).setup();
        Funnel funnel = screen.get();
        TextSwitcher text = funnel.findViewById(R.id.text);
        // Each of the first three funnel texts must be showing before its click, and the screen
        // must not finish before the third click.
        for (int i = 0; i < 3; i++) {
            assertEquals(Symphony.content().getJSONArray("funnel").getString(i), ((TextView) text.getCurrentView()).getText());
            assertFalse(funnel.isFinishing());
            funnel.next.performClick();
        }
        assertTrue(funnel.isFinishing());
        assertTrue(Host.released(screen, funnel.player));
    }

    private static PreferenceFragmentCompat preferences(Settings settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void settingsOpenPrivacyAndRateAndHandOnTheGdprChoice() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Preference privacy = preferences(settings).findPreference("privacy");
        assertTrue(privacy.isVisible());
        privacy.performClick();
        // Each preference click starts a view intent, and Host.next returns its data string.
        assertEquals("https://example.com/privacy", Host.next());
        preferences(settings).findPreference("rate").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.prilano", Host.next());
        FrameLayout banner = new FrameLayout(settings);
        // The first click turns the gdpr switch on; the banner then reads personalised because
        // Symphony reads the same "gdpr" key from the default preferences.
        preferences(settings).findPreference("gdpr").performClick();
        assertEquals("Personalized Ad Experience", ShadowToast.getTextOfLatestToast());
        Symphony.displaySmallAd(banner);
        assertEquals("small ad, personalised", label(banner));
        // A second click turns it back off.
        preferences(settings).findPreference("gdpr").performClick();
        assertEquals("Non-Personalized Ad Experience", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsHidePrivacyWithoutALink() throws Exception {
        JSONObject config = Symphony.config();
        // The link is blanked and cached before Settings is built, so the screen reads the empty
        // value when it starts.
        config.getJSONObject("settings").put("privacy", "");
        Host.cache(config);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(preferences(settings).findPreference("privacy").isVisible());
    }
}
