/*
 * Base for screens that use the shared toolbar layout and refresh on updates. A local broadcast on
 * UPDATE_RECEIVER triggers reloadData, but only between onResume and onPause, so only the screen
 * in front reacts. Subclasses implement reloadData and may call setToolbar once their layout is
 * set.
 */
package com.brarato.neem.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarato.neem.R;
import com.brarato.neem.preferences.PreferenceHelper;

/**
 * A screen with the toolbar layout; while shown it reloads its data when an update arrives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * LocalBroadcastManager delivers on the main thread, so reloadData may touch views directly.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    public abstract void reloadData();

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause must stay paired; a broadcast sent while the
        // screen is paused never reaches it.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                new IntentFilter(PreferenceHelper.UPDATE_RECEIVER));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    /**
     * Sets the toolbar's title and its icon, which goes back.
     */
    protected void setToolbar(String title, int icon) {
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(title);
        // findViewById returns null if the layout lacks these views, so setToolbar must follow
        // setContentView.
        ImageView ivIcon = (ImageView) findViewById(R.id.ivToolbarIcon);
        ivIcon.setImageResource(icon);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
