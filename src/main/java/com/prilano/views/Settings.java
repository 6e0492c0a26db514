/*
 * Settings screen. It shows the menu background and hosts SettingsFragment in the settings
 * container. It requests a forward ad on creation and a backward ad on back, and releases the
 * select sound in onDestroy. The fragment wires its privacy, rate and gdpr preferences to
 * Symphony.config() and to external pages.
 */
package com.prilano.views;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;
import com.squareup.picasso.Picasso;

public class Settings extends AppCompatActivity {
    MediaPlayer button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        T.hideSystemUI(this);

        ImageView bg = findViewById(R.id.ground);
        Picasso.get().load(J.strFromArr(J.arrFromObj("menu", Symphony.content()))).into(bg);
        bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu));

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        button = MediaPlayer.create(this, R.raw.select);
        // The on-screen back control plays the select sound and then takes the same path as system
        // back, including the backward ad.
        findViewById(R.id.back).setOnClickListener(view -> {
            button.start();
            onBackPressed();
        });

        Symphony.displayForwardAd(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Symphony.displayBackwardAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        button.release();
    }

    /**
     * Preferences come from R.xml.settings_preferences. The "privacy" item is made visible only
     * when settings.privacy in Symphony.config() is non-empty.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings_preferences, rootKey);

            // The privacy item gets its listener whether or not it is visible. Its visibility is
            // decided below from the config.
            Preference privacy = findPreference("privacy");
            privacy.setOnPreferenceClickListener(preference -> {
                // The link is read again at click time, and an empty value opens nothing. The
                // listener still returns true to mark the click as handled.
                if (!J.strFromObj("privacy", J.objFromObj("settings", Symphony.config())).isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(J.strFromObj("privacy", J.objFromObj("settings", Symphony.config())))));
                }
                return true;
            });
            if (!J.strFromObj("privacy", J.objFromObj("settings", Symphony.config())).isEmpty()) {
                privacy.setVisible(true);
            }
            // This rate item opens only the web store page. Any exception from startActivity is
            // ignored, so a missing browser does nothing.
            findPreference("rate").setOnPreferenceClickListener(preference -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                } catch (Exception ignored) {}
                return true;
            });
            SwitchPreferenceCompat gdpr = findPreference("gdpr");
            // newValue is the switch's new Boolean state. Returning true lets the preference store
            // it, and the toast only reports which ad mode was chosen.
            gdpr.setOnPreferenceChangeListener((preference, newValue) -> {
                Toast.makeText(getContext(), (Boolean) newValue ? "Personalized Ad Experience" : "Non-Personalized Ad Experience", Toast.LENGTH_SHORT).show();
                return true;
            });
        }
    }
}
