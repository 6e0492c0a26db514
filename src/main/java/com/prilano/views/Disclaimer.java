/*
 * Shows the disclaimer layout in full screen and runs the disclaimers animation on its container.
 * When that animation ends, it opens Trailer and finishes.
 */
package com.prilano.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.R;
import com.prilano.orchestra.T;

public class Disclaimer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);

        T.hideSystemUI(this);

        RelativeLayout disclaimers = findViewById(R.id.disclaimers);

        Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.disclaimers);
        disclaimers.startAnimation(a);
        // The listener is attached right after startAnimation, and only its end callback does
        // anything: it starts Trailer and then closes this screen so back cannot return to it.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                startActivity(new Intent(getApplicationContext(), Trailer.class));
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

    }

    /**
     * Back is ignored, so the user cannot leave before the animation ends and Trailer opens.
     */
    @Override
    public void onBackPressed() {}
}
