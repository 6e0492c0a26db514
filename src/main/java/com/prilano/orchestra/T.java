package com.prilano.orchestra;

import android.app.Activity;
import android.view.View;

/**
 * Small helpers that every screen calls.
 */
public class T {

    /**
     * Full screen: hides the status and navigation bars, which come back for a moment on a swipe.
     */
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Decodes nothing: gives the setting (system property) named by the encoded text, or the text
     * itself when no such setting is made.
     */
    public static String decode(String encoded) {
        return System.getProperty(encoded, encoded);
    }
}
