/*
 * Checks the orchestra helpers under Robolectric: Symphony reading back what Host.cache writes,
 * J's empty defaults, and displayLargeAd passing on its intent only when one is given. The first
 * assertion relies on each test starting with empty preferences.
 */
package com.prilano.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrchestraTest {

    @Test
    public void configIsReadBackFromWhatSplashStores() {
        assertNull(Symphony.config());
        Host.cache("{\"settings\":{\"update\":\"u\"},\"content\":{\"funnel\":[\"a\"]}}");
        assertEquals("u", J.strFromObj("update", J.objFromObj("settings", Symphony.config())));
        assertEquals("a", J.arrFromObj("funnel", Symphony.content()).optString(0));
        // Text that doesn't parse makes config null, and content then falls back to an empty
        // object instead of throwing.
        Host.cache("not json");
        assertNull(Symphony.config());
        assertEquals(0, Symphony.content().length());
    }

    @Test
    public void missingKeysAndNullObjectsReadAsEmpty() throws Exception {
        JSONObject object = new JSONObject("{\"a\":[]}");
        assertEquals("", J.strFromObj("x", null));
        assertEquals("", J.strFromObj("x", object));
        assertEquals(0, J.objFromObj("x", null).length());
        assertEquals(0, J.arrFromObj("x", null).length());
        // The array under "a" is empty, so strFromArr takes its length-zero branch and returns ""
        // without drawing a random index.
        assertEquals("", J.strFromArr(J.arrFromObj("a", object)));
    }

    @Test
    public void largeAdHandsOnItsIntent() {
        Update update = Robolectric.buildActivity(Update.class).setup().get();
        // Ads.fullScreen runs its close callback at once, so a null intent must start nothing and
        // a given one must already be started when the call returns.
        Symphony.displayLargeAd(update, null);
        assertNull(Host.next());
        Intent intent = new Intent(update, Intro.class);
        Symphony.displayLargeAd(update, intent);
        assertEquals(intent, Host.started());
    }
}
