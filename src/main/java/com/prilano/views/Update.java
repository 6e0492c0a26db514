package com.prilano.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.R;
import com.prilano.orchestra.J;
import com.prilano.orchestra.Symphony;
import com.prilano.orchestra.T;

/**
 * Tells the user that the app must be updated; a tap opens the settings.update link.
 */
public class Update extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);

        T.hideSystemUI(this);

        findViewById(R.id.update).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(J.strFromObj("update", J.objFromObj("settings", Symphony.config()))))));
    }
}
