/*
 * Main menu. It loads the poster and logo, cycles the menu backgrounds with crossfades, and loops
 * the theme music behind a mute toggle. Most buttons pass Symphony.displayLargeAd either an Intent
 * for the next screen or external link, or null. Quit swaps the menu card for quitPanel, back is
 * routed to quit, and yes closes the activity. The shared index, handler, player and select sound
 * all live in fields, so onDestroy can stop the player, release it and the sound, and remove the
 * pending background cycle.
 */
package com.prilano.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

public class Menu extends AppCompatActivity {

    ExoPlayer player;

    /**
     * Only one of menu and quitPanel is visible at a time. The quit and no handlers swap between
     * them.
     */
    private CardView menu, quitPanel;
    ImageView volume;

    /**
     * Index into the menu background array, used by the cycling runnable. It wraps back to 0 at
     * the array length.
     */
    int index = 0;
    Handler handler;
    MediaPlayer button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        T.hideSystemUI(this);

        menu = findViewById(R.id.menu);
        quitPanel = findViewById(R.id.quitPanel);
        volume = findViewById(R.id.volume);

        // "assets" holds the media URIs and "links" holds the external pages. Both are read from
        // Symphony.content().
        Picasso.get().load(J.strFromObj("poster", J.objFromObj("assets", Symphony.content()))).into((ImageView) findViewById(R.id.poster));
        Picasso.get().load(J.strFromObj("logo", J.objFromObj("assets", Symphony.content()))).into((ImageView) findViewById(R.id.logo));

        ImageSwitcher background = findViewById(R.id.background);
        background.setFactory(() -> new ImageView(getApplicationContext()));
        // These are custom 1000 ms alpha fades. The outgoing image accelerates out and the
        // incoming one decelerates in, so the two overlap as a crossfade.
        Animation outAnim = new AlphaAnimation(1, 0);
        outAnim.setInterpolator(new AccelerateInterpolator());
        outAnim.setDuration(1000);
        Animation inAnim = new AlphaAnimation(0, 1);
        inAnim.setInterpolator(new DecelerateInterpolator());
        inAnim.setDuration(1000);
        background.setInAnimation(inAnim);
        background.setOutAnimation(outAnim);
        // The loaded menu animation runs on the whole switcher, separately from the per-image
        // fades.
        background.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu));

        JSONArray backgrounds = J.arrFromObj("menu", Symphony.content());
        // The first background is loaded into the hidden view and shown at once. The runnable only
        // takes over after its first 15000 ms delay.
        Picasso.get().load(backgrounds.optString(index)).into((ImageView) background.getNextView());
        background.showNext();
        // cycle through the menu backgrounds every 15 seconds
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                index++;
                // With three backgrounds, index goes 1, then 2, then reaches 3 and resets to 0, so
                // image 0 shows again.
                if (index == backgrounds.length()) {
                    index = 0;
                }
                Picasso.get().load(backgrounds.optString(index)).into((ImageView) background.getNextView());
                background.showNext();
                // The runnable re-posts itself on every run, so the cycle repeats every 15000 ms
                // until onDestroy removes it.
                handler.postDelayed(this, 15000);
            }
        }, 15000);

        player = new ExoPlayer.Builder(this).build();
        player.setMediaItem(MediaItem.fromUri(J.strFromObj("theme", J.objFromObj("assets", Symphony.content()))));
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        player.play();

        button = MediaPlayer.create(this, R.raw.select);

        // New game, load game and settings each hand displayLargeAd the Intent for the next
        // screen. None of them starts an activity in this handler.
        findViewById(R.id.new_game).setOnClickListener(view -> {
            button.start();
            Symphony.displayLargeAd(Menu.this, new Intent(this, Intro.class));
        });
        findViewById(R.id.load_game).setOnClickListener(view -> {
            button.start();
            Symphony.displayLargeAd(Menu.this, new Intent(this, Loading.class));
        });
        findViewById(R.id.settings).setOnClickListener(view -> {
            button.start();
            Symphony.displayLargeAd(Menu.this, new Intent(this, Settings.class));
        });
        findViewById(R.id.credits).setOnClickListener(view -> {
            button.start();
            String credits = J.strFromObj("credits", J.objFromObj("links", Symphony.content()));
            // An empty credits link passes null, so no Intent is handed over. The same pattern is
            // used for the twitter, youtube, merch and poster links below.
            Symphony.displayLargeAd(Menu.this, credits.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(credits)));
        });
        findViewById(R.id.quit).setOnClickListener(view -> {
            button.start();
            menu.setVisibility(View.GONE);
            quitPanel.setVisibility(View.VISIBLE);
            Symphony.displaySmallAd(findViewById(R.id.small_space_quit));
        });

        findViewById(R.id.no).setOnClickListener(view -> {
            button.start();
            quitPanel.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.yes).setOnClickListener(view -> {
            button.start();
            // super.onBackPressed is called directly because this class overrides onBackPressed to
            // open the quit panel. Calling the override would reopen the panel instead of closing.
            super.onBackPressed();
        });
        findViewById(R.id.twitter).setOnClickListener(view -> {
            button.start();
            String twitter = J.strFromObj("twitter", J.objFromObj("links", Symphony.content()));
            Symphony.displayLargeAd(Menu.this, twitter.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(twitter)));
        });
        findViewById(R.id.youtube).setOnClickListener(view -> {
            button.start();
            String youtube = J.strFromObj("youtube", J.objFromObj("links", Symphony.content()));
            Symphony.displayLargeAd(Menu.this, youtube.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(youtube)));
        });
        findViewById(R.id.merch).setOnClickListener(view -> {
            button.start();
            String merch = J.strFromObj("merch", J.objFromObj("links", Symphony.content()));
            Symphony.displayLargeAd(Menu.this, merch.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(merch)));
        });
        findViewById(R.id.poster).setOnClickListener(view -> {
            button.start();
            String link = J.strFromObj("poster", J.objFromObj("links", Symphony.content()));
            Symphony.displayLargeAd(Menu.this, link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        });

        findViewById(R.id.rate).setOnClickListener(view -> {
            button.start();
            Symphony.displayLargeAd(Menu.this, null);
            // The market scheme targets an installed store app. If no activity handles it, the
            // ActivityNotFoundException falls back to the web store page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        volume.setOnClickListener(view -> {
            button.start();
            // Any volume above 0 counts as unmuted. The toggle sets 0 or 1 and swaps the icon to
            // match.
            if (player.getVolume() > 0) {
                player.setVolume(0);
                volume.setImageResource(R.drawable.mute);
            } else {
                player.setVolume(1);
                volume.setImageResource(R.drawable.voluble);
            }
        });

        Symphony.displayForwardAd(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop();
        player.release();
        button.release();
        // Removing all callbacks drops the pending background runnable, which would otherwise keep
        // re-posting itself and loading images.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back opens the quit panel through the quit handler, including its sound and small ad,
        // rather than leaving the menu.
        findViewById(R.id.quit).callOnClick();
    }
}
