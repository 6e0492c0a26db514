package com.prilano.orchestra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.prilano.ads.Ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config that Splash caches, and the ads. Concert hands it the app's context at start.
 */
public class Symphony {

    private static Context context;

    static void init(Context context) {
        Symphony.context = context;
    }

    /**
     * The config cached under "json" in "prefs", or null when none is cached or it doesn't parse.
     */
    public static JSONObject config() {
        String json = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("json", null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The screens' content: menu, intro, funnel, assets and links.
     */
    public static JSONObject content() {
        return J.objFromObj("content", config());
    }

    public static void displaySmallAd(ViewGroup container) {
        Ads.banner(container, "small", personalised());
    }

    public static void displayMediumAd(ViewGroup container) {
        Ads.banner(container, "medium", personalised());
    }

    /**
     * A full-screen ad; the intent, when not null, starts once the ad has closed.
     */
    public static void displayLargeAd(Activity activity, Intent intent) {
        Ads.fullScreen(activity, personalised(), () -> {
            if (intent != null) {
                activity.startActivity(intent);
            }
        });
    }

    public static void displayForwardAd(Activity activity) {
        Ads.fullScreen(activity, personalised(), null);
    }

    public static void displayBackwardAd(Activity activity) {
        Ads.fullScreen(activity, personalised(), null);
    }

    /**
     * The choice stored by the gdpr switch of Settings.
     */
    private static boolean personalised() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gdpr", false);
    }
}
