/*
 * Static helpers shared by the screens. Files live under the app's external files folder in
 * FOLDER_NAME, split into Audio, Video and Temp; decryptFile reads an encrypted file and writes
 * the plain copy into Temp under the same name, where deleteTempDirectory can clear it. File paths
 * rely on PreferenceHelper.context, which AppController sets at start.
 */
package com.brarato.neem.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.sidemenu.SidemenuActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Screen, date, file and decryption helpers shared by the screens.
 */
public class Utilities {

    /**
     * The one date format of the app; it travels in URL paths, so it holds no slash.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void launchDashboard(Activity activity) {
        activity.startActivity(new Intent(activity, SidemenuActivity.class));
        // Finishes the caller, so back from the dashboard does not return to it.
        activity.finish();
    }

    public static boolean validateMobile(String mobile) {
        // matches requires the whole input to fit the pattern, not just a part of it.
        return PreferenceHelper.MOBILE_VALIDATION_PATTERN.matcher(mobile).matches();
    }

    public static boolean validateEmail(String email) {
        return PreferenceHelper.EMAIL_VALIDATION_PATTERN.matcher(email).matches();
    }

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale, so the string parses back
        // with the same format.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * True when date is after other; false when either can't be read.
     */
    public static boolean isDateAfter(String date, String other) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        try {
            // after is strict, so two equal dates give false; a null argument ends up in the
            // NullPointerException branch.
            return format.parse(date).after(format.parse(other));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    private static File getFile(String folder, String name) {
        // Builds the external files folder, then FOLDER_NAME, then the subfolder, then the name;
        // mkdirs runs on each call and is harmless when the folders exist.
        File dir = new File(new File(PreferenceHelper.context.getExternalFilesDir(null), AppConfig.FOLDER_NAME), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File getAudioFile(String name) {
        return getFile("Audio", name);
    }

    public static File getVideoFile(String name) {
        return getFile("Video", name);
    }

    public static File getTempFile(String name) {
        return getFile("Temp", name);
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    public static void deleteTempDirectory() {
        // An empty name yields the Temp folder itself; listFiles returns null if the folder can't
        // be listed.
        File[] files = getTempFile("").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Decrypts an AES-encrypted file with the given key into the temp folder and returns it.
     */
    public static File decryptFile(File encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        // AES needs the key's bytes to be 16, 24 or 32 long; any other length makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        // Same name as the source, so decrypting the same file again overwrites the earlier plain
        // copy.
        File plain = getTempFile(encrypted.getName());
        InputStream in = new CipherInputStream(new FileInputStream(encrypted), cipher);
        OutputStream out = new FileOutputStream(plain);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
        return plain;
    }

    /**
     * Decrypts a downloaded audio file, with the key it was stored with, into the temp folder.
     */
    public static void decryptAudio(String fileName) throws Exception {
        // The plain copy lands in Temp under the same file name; nothing is returned, so callers
        // find it with getTempFile(fileName).
        decryptFile(getAudioFile(fileName), "YOUR_AES_KEY_16B");
    }
}
