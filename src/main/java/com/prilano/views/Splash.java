/*
 * Ensures a random uid is stored once in the prefs file, then builds a request URL from a decoded
 * base plus the package name and that uid. It fetches the URL with Volley. A success saves the
 * body under json and calls init. A failure shows retry, switches to a fallback URL on the third
 * and fourth failed tries, and calls init after the fifth. init picks the next screen from
 * Symphony.config().
 */
package com.prilano.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;

import java.util.UUID;

public class Splash extends AppCompatActivity {

    private TextView retry;
    /**
     * Counts the requests started, including the first. It is incremented at the top of ask and
     * read only in the error path.
     */
    private int tries = 0;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        T.hideSystemUI(this);
        
        // The uid is generated only when missing, so it stays the same across launches.
        if (!getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("uid")) {
            getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("uid", UUID.randomUUID().toString()).apply();
        }

        ImageView unity = findViewById(R.id.unity);
        unity.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.unity));

        retry = findViewById(R.id.retry);
        // The query string carries the package name and the stored uid. The retry handler reuses
        // this field, so a fallback URL set later replaces it for every following attempt.
        url = T.decode("WVVoU01HTklUVFpNZVRsMVdsYzVkRXh1Ykhaa1YwNXdZbTFWZFZwSE9UTmliWGgyV1ZkUmRnPT0") + "?id=" + getPackageName() + "&uid=" + getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("uid", "");

        retry.setOnClickListener(view -> ask());
        ask();
    }

    private void ask() {
        tries++;
        retry.setVisibility(View.GONE);
        // Each attempt gets a new queue, which is stopped in both callbacks once its single
        // request has finished.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            queue.stop();
            // The raw response body is saved under json before init runs.
            getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("json", response).apply();
            init();
        }, error -> {
            queue.stop();
            // Tries 1 and 2 only show retry. Tries 3 and 4 first replace url with the fallback and
            // then show retry. From try 5 on, init runs without a successful response.
            if (tries < 3) {
                retry.setVisibility(View.VISIBLE);
            } else if (tries < 5) {
                // after repeated failures, switch to the fallback config source
                url = T.decode("WVVoU01HTklUVFpNZVRsNVlWZEdkV0ZYVW5saFdGcHNaRWM1ZEZsWGJIVmpNMUo1V2xkR2RFeHRPWFZNYlZKNVpHazFNR1I1T1hWYVZ6bDBUSGM5UFE9PQ") + getPackageName() + ".txt";
                retry.setVisibility(View.VISIBLE);
            } else {
                init();
            }
        });
        // A 20000 ms timeout with one Volley retry and a backoff multiplier of 1 lets each call to
        // ask send the request up to twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        queue.add(stringRequest);
    }

    public void init() {
        // A non-empty settings.update routes to Update. Otherwise Disclaimer opens only when
        // Symphony.config() is non-null, and Splash finishes in every case.
        if (!J.strFromObj("update", J.objFromObj("settings", Symphony.config())).isEmpty()) {
            startActivity(new Intent(getApplicationContext(), Update.class));
        } else if (Symphony.config() != null) {
            startActivity(new Intent(getApplicationContext(), Disclaimer.class));
        }
        finish();
    }

    /**
     * Back is ignored so the splash cannot be left while a request or retry is pending.
     */
    @Override
    public void onBackPressed() {}
}
