/*
 * Hosts the app's main fragments under one toolbar and a drawer. onCreate wires the toolbar icon
 * to open the drawer, builds the menu through reloadData and shows the modules fragment on a fresh
 * start. Picking a menu row swaps the fragment, sets the toolbar title and closes the drawer.
 * Because reloadData is the BaseActivity hook, an update broadcast rebuilds the menu so the
 * Updates row shows the current flag.
 */
package com.brarato.neem.sidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarato.neem.R;
import com.brarato.neem.adapters.AdapterDashboard;
import com.brarato.neem.base.BaseActivity;
import com.brarato.neem.fragments.FragmentAboutUs;
import com.brarato.neem.fragments.FragmentModule;
import com.brarato.neem.fragments.FragmentUpdate;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.models.DashboardData;
import com.brarato.neem.preferences.PreferenceHelper;

import java.util.ArrayList;

/**
 * The main screen: a toolbar, the fragment container and a side menu of Modules, Updates and
 * About us. It opens on the modules.
 */
public class SidemenuActivity extends BaseActivity {

    /**
     * Static, so it refers to the title view of the most recently created instance.
     */
    public static TextView toolbarTitle;

    private DrawerLayout drawerLayout;
    private RecyclerView menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidemenu);
        toolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Here the toolbar icon opens the drawer, unlike BaseActivity.setToolbar, where it goes
        // back.
        findViewById(R.id.ivToolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        menu = (RecyclerView) findViewById(R.id.recyclerview);
        menu.setLayoutManager(new LinearLayoutManager(this));
        // Builds the menu the first time; later calls come from the update receiver.
        reloadData();
        // On recreation the fragment manager restores the shown fragment itself, and replacing it
        // again would discard that. This first fragment is not on the back stack, so back from it
        // leaves the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentModule.newInstance()).commit();
        }
    }

    /**
     * Rebuilds the menu, so the Updates row shows whether an update is available.
     */
    @Override
    public void reloadData() {
        final ArrayList<DashboardData> rows = new ArrayList<>();
        rows.add(new DashboardData(getString(R.string.modules), R.drawable.ic_modules, false));
        rows.add(new DashboardData(getString(R.string.updates), R.drawable.ic_updates,
                PreferenceHelper.getBooleanPreferenceValue(this, PreferenceHelper.UPDATE_AVAILABLE)));
        rows.add(new DashboardData(getString(R.string.about_us), R.drawable.ic_about, false));
        // A new adapter on each call, so rows built from the current flag replace the old ones.
        AdapterDashboard adapter = new AdapterDashboard(this, rows);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int type) {
                // Maps rows by index: 0 modules, 1 updates, anything else about us; tapping the
                // third row, position 2, opens FragmentAboutUs.
                Fragment fragment = position == 0 ? FragmentModule.newInstance()
                        : position == 1 ? FragmentUpdate.newInstance() : FragmentAboutUs.newInstance();
                toolbarTitle.setText(rows.get(position).getTitle());
                // Added to the back stack, so back returns to the previous fragment instead of
                // leaving the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                        .addToBackStack(null).commit();
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        menu.setAdapter(adapter);
    }
}
