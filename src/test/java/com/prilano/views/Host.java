package com.prilano.views;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prilano.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.prilano.stubs.ConfigServer;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;

/**
 * The host's part under Robolectric, for the start and the tests.
 */
public class Host {

    /** The settings that T.decode reads for Splash's main and fallback config addresses. */
    static final String MAIN = "WVVoU01HTklUVFpNZVRsMVdsYzVkRXh1Ykhaa1YwNXdZbTFWZFZwSE9UTmliWGgyV1ZkUmRnPT0";
    static final String FALLBACK = "WVVoU01HTklUVFpNZVRsNVlWZEdkV0ZYVW5saFdGcHNaRWM1ZEZsWGJIVmpNMUo1V2xkR2RFeHRPWFZNYlZKNVpHazFNR1I1T1hWYVZ6bDBUSGM5UFE9PQ";

    private static HttpServer server;

    /** Starts the config stand-in on data from the folder and points both addresses at it. */
    static void serve(Path folder) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        server = ConfigServer.start(0, folder);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(MAIN, base + "/config");
        System.setProperty(FALLBACK, base + "/config/");
    }

    static void serve() throws IOException {
        serve(Path.of("stubs/www"));
    }

    /** What a merged manifest and a device give the app: Picasso's provider and the click sound. */
    static void prepare() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.prilano.com.squareup.picasso");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.prilano/" + R.raw.select), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Fetches and caches the config through Splash, as the app does at start. */
    static void fetch() throws IOException {
        serve();
        prepare();
        await(Robolectric.buildActivity(Splash.class).setup().get()::isFinishing);
        started();
    }

    /** Caches a config in place of the fetched one. */
    static void cache(Object config) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putString("json", config.toString()).commit();
    }

    /** Lets the app's timers, animations and network answers run for ms of its time. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            LockSupport.parkNanos(2_000_000);
        }
    }

    /** Lets the app run until done holds, for at most 20 s of real time. */
    static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /** Destroys the screen and tells whether its player let go of its thread. */
    static boolean released(ActivityController<?> screen, ExoPlayer player) throws InterruptedException {
        Thread thread = player.getPlaybackLooper().getThread();
        screen.destroy();
        thread.join(5_000);
        return !thread.isAlive();
    }

    /** The intent of the next activity that the app asked for, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen or the address that the app asked for next, or null. */
    static String next() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }
}
