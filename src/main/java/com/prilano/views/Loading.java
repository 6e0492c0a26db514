/*
 * Shows the first menu background with the menu animation, fills two medium ad slots and requests
 * a forward ad. After 6000 ms it opens Intro and finishes. Back is ignored while it waits.
 */
package com.prilano.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;
import com.squareup.picasso.Picasso;

public class Loading extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        T.hideSystemUI(this);

        ImageView bg = findViewById(R.id.ground);
        Picasso.get().load(J.strFromArr(J.arrFromObj("menu", Symphony.content()))).into(bg);
        bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu));

        Symphony.displayMediumAd(findViewById(R.id.medium_space_first));
        Symphony.displayMediumAd(findViewById(R.id.medium_space_second));

        Symphony.displayForwardAd(this);

        // The wait is a fixed 6000 ms and does not depend on anything having loaded. Finishing
        // afterwards keeps this screen out of the back stack.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, Intro.class));
            finish();
        }, 6000);
    }

    @Override
    public void onBackPressed() {
    }
}
