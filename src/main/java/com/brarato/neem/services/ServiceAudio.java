package com.brarato.neem.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The audio service that the content screen stops when it pauses; nothing starts it.
 */
public class ServiceAudio extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses any client that tries to bind.
        return null;
    }
}
