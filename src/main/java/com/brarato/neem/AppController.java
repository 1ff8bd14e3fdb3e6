package com.brarato.neem;

import android.app.Application;

import com.brarato.neem.database.DatabaseManager;
import com.brarato.neem.preferences.PreferenceHelper;

/**
 * Gives the helpers their context and opens the database manager at start.
 */
public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs, because the API client and the file helpers read the
        // context from this field.
        PreferenceHelper.context = getApplicationContext();
        // Passing the Application is enough here; the manager keeps only its application context.
        DatabaseManager.initializeInstance(this);
    }
}
