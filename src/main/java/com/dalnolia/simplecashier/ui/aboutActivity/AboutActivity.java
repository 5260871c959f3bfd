/*
 * Inflates the about layout and writes the build's version name, after the word "Version ", into
 * its version text view; the screen keeps no state and does nothing else.
 */
package com.dalnolia.simplecashier.ui.aboutActivity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnolia.simplecashier.BuildConfig;
import com.dalnolia.simplecashier.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView versionTextView = findViewById(R.id.version_text_view);
        versionTextView.setText("Version " + BuildConfig.VERSION_NAME);
    }
}
