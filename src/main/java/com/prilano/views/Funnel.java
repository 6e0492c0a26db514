/*
 * Builds its screen from the shared content JSON in Symphony: the menu array for a fading
 * background, the funnel array for the text, and assets.funnel for the looping music. The click
 * handler and the text switcher share the index field, which starts at 0 and only grows. Ads are
 * requested on creation, on every tap and on back. The ExoPlayer and the select sound are created
 * in onCreate and released in onDestroy.
 */
package com.prilano.views;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;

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

/**
 * Steps through the "funnel" text entries from Symphony.content(), one per tap on next, over looping
 * music. After the last entry it behaves like back.
 */
public class Funnel extends AppCompatActivity {

    ExoPlayer player;
    MediaPlayer button;

    /**
     * Position in the funnel array of the entry on screen. It is increased before it is compared
     * with the array length.
     */
    int index = 0;

    CardView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funnel);

        T.hideSystemUI(this);

        next = findViewById(R.id.next);

        TextSwitcher text = findViewById(R.id.text);
        text.setInAnimation(this, android.R.anim.fade_in);
        text.setOutAnimation(this, android.R.anim.fade_out);

        ImageView bg = findViewById(R.id.ground);
        // The background image URL comes from the menu array through J.strFromArr, the same way
        // Loading and Settings get theirs.
        Picasso.get().load(J.strFromArr(J.arrFromObj("menu", Symphony.content()))).into(bg);
        bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu));

        button = MediaPlayer.create(this, R.raw.select);

        JSONArray funnel = J.arrFromObj("funnel", Symphony.content());
        // optString returns an empty string instead of throwing when the index has no entry.
        text.setCurrentText(funnel.optString(index));

        next.setOnClickListener(view -> {
            Symphony.displaySmallAd(findViewById(R.id.small_space));
            Symphony.displayLargeAd(Funnel.this, null);

            button.start();
            // With three entries, taps move index to 1 and then 2. The third tap makes it 3, equal
            // to the length, so back runs instead of showing a further entry.
            index++;
            if (index == funnel.length()) {
                onBackPressed();
            } else {
                text.setCurrentText(funnel.optString(index));
            }
        });

        player = new ExoPlayer.Builder(this).build();
        player.setMediaItem(MediaItem.fromUri(J.strFromObj("funnel", J.objFromObj("assets", Symphony.content()))));
        // REPEAT_MODE_ONE loops the single music item for as long as the screen is alive, and
        // prepare starts loading the URI.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        player.play();

        Symphony.displaySmallAd(findViewById(R.id.small_space));
        Symphony.displayForwardAd(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The backward ad is requested after super.onBackPressed, which finishes this screen.
        Symphony.displayBackwardAd(this);
    }

    /**
     * Pause and resume keep the music in step with visibility, and onDestroy stops and releases it.
     */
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
