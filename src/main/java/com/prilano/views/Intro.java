/*
 * Reads the intro image URLs and the assets.intro music URI from the shared content JSON, and
 * plays the music on a loop while the slides change. The next control appears only after a delay.
 * Each tap advances the index field, which is shared with the switcher loading, until the list
 * runs out and Funnel opens. Ads are requested on creation, on every tap, on selected taps and on
 * back. The player and the select sound are released in onDestroy.
 */
package com.prilano.views;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * Slideshow of the "intro" images from Symphony.content() over looping music. After the last image it
 * opens Funnel and finishes.
 */
public class Intro extends AppCompatActivity {

    ExoPlayer player;
    MediaPlayer button;

    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        T.hideSystemUI(this);

        ImageView next = findViewById(R.id.next);
        // The next control stays hidden for 3000 ms, so the first slide is shown for at least that
        // long.
        new Handler().postDelayed(() -> next.setVisibility(View.VISIBLE), 3000);

        ImageSwitcher intro = findViewById(R.id.intro);
        // The factory gives the switcher the two ImageViews it alternates between. getNextView
        // returns the hidden one, which is loaded before showNext fades it in.
        intro.setFactory(() -> new ImageView(getApplicationContext()));
        intro.setInAnimation(this, android.R.anim.fade_in);
        intro.setOutAnimation(this, android.R.anim.fade_out);

        button = MediaPlayer.create(this, R.raw.select);

        JSONArray intros = J.arrFromObj("intro", Symphony.content());
        Picasso.get().load(intros.optString(index)).into((ImageView) intro.getNextView());
        intro.showNext();

        next.setOnClickListener(view -> {
            Symphony.displaySmallAd(findViewById(R.id.small_space));

            button.start();
            index++;
            // With five images, taps one to four load images 1 to 4. The fifth tap makes index 5,
            // equal to the length, so Funnel opens and this screen finishes.
            if (index == intros.length()) {
                startActivity(new Intent(this, Funnel.class));
                finish();
            } else {
                Picasso.get().load(intros.optString(index)).into((ImageView) intro.getNextView());
                intro.showNext();
            }
            // The large ad follows the first and fourth taps. If the list holds exactly one or
            // four images, that same tap also opened Funnel.
            if (index == 1 || index == 4) {
                Symphony.displayLargeAd(Intro.this, null);
            }
        });

        player = new ExoPlayer.Builder(this).build();
        player.setMediaItem(MediaItem.fromUri(J.strFromObj("intro", J.objFromObj("assets", Symphony.content()))));
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        player.play();

        Symphony.displaySmallAd(findViewById(R.id.small_space));
        Symphony.displayForwardAd(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Symphony.displayBackwardAd(this);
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
    }
}
