package com.brarato.neem.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brarato.neem.R;

/**
 * Shows the account notice when the server reports the app deactivated.
 */
public class NoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the notice layout. It reads no extras and starts nothing.
        setContentView(R.layout.activity_notice);
    }
}
