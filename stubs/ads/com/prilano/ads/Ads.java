/*
 * Stand-in for the ad service, which is not rebuilt here: a banner is a plain labelled view in its
 * container that says whether the request was personalised, and a full-screen ad closes at once.
 */
package com.prilano.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class Ads {

    public static void banner(ViewGroup container, String size, boolean personalised) {
        TextView label = new TextView(container.getContext());
        label.setText(size + " ad, " + (personalised ? "personalised" : "non-personalised"));
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.YELLOW);
        container.removeAllViews();
        container.addView(label);
    }

    /**
     * Shows a full-screen ad; closed runs when it has closed, when it is not null.
     */
    public static void fullScreen(Activity activity, boolean personalised, Runnable closed) {
        if (closed != null) {
            closed.run();
        }
    }
}
