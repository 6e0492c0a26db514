/*
 * Builds one ExoPlayer per screen, binds it to the trailer surface view and feeds it the address
 * read from content.assets.trailer. The listener is the only code that leaves the screen, and the
 * player is released in onDestroy, so it lives as long as the activity.
 */
package com.prilano.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Plays the config's trailer full screen, then opens Menu when playback ends or fails.
 */
public class Trailer extends AppCompatActivity {

    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trailer);

        T.hideSystemUI(this);

        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(findViewById(R.id.trailer));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    menu();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                menu();
            }
        });
        // A missing content, assets or trailer key reads as "" through J rather than throwing, so
        // the media item is always built from some string.
        player.setMediaItem(MediaItem.fromUri(J.strFromObj("trailer", J.objFromObj("assets", Symphony.content()))));
        player.prepare();
        player.play();
    }

    /**
     * Calling finish after startActivity takes Trailer off the back stack, so Back from Menu
     * doesn't return to the trailer.
     */
    private void menu() {
        startActivity(new Intent(this, Menu.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
