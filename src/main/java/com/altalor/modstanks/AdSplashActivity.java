/*
 * Puts four string extras from the starting intent into four text views and does nothing else: it
 * keeps no state and starts no activity.
 */
package com.altalor.modstanks;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Last screen of the chain, opened by LoadingActivity. It shows the card's texts and the name the
 * copied file was saved under, read from the extras LoadingActivity forwarded.
 */
public class AdSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash);
        TextView headlineView = findViewById(R.id.kck9vzzyghvin);
        TextView subtitleView = findViewById(R.id.C2wu7c5);
        TextView footerView = findViewById(R.id.Gmezwekw1r);
        TextView fileNameView = findViewById(R.id.fileNameView);
        // A missing extra gives null, and TextView shows null as empty text, so these keys must
        // match the ones LoadingActivity forwards (JobsTest's KEYS lists them).
        headlineView.setText(getIntent().getStringExtra("A4idvpbn986yxx"));
        subtitleView.setText(getIntent().getStringExtra("J3t1tdrosnztkdh"));
        footerView.setText(getIntent().getStringExtra("Beaieii6t0"));
        fileNameView.setText(getIntent().getStringExtra("P6pafolgdyjs"));
    }
}
