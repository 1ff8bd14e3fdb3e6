/*
 * Only inflates the video playback layout and holds no logic of its own.
 */
package com.brarato.neem.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brarato.neem.R;

public class ActivityPlayVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
    }
}
