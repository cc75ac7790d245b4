/*
 * Tracks whether the GDPR prompt should still be shown, stored as a boolean in shared preferences.
 */
package com.ixvoro.parkour.newforminecraft.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String GDPR_SHOW = "GDPR_SHOW";

    public static boolean isGdprShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Defaults to true, so the prompt shows until setGdprShow has run.
        return sharedPreferences.getBoolean(GDPR_SHOW, true);
    }

    /**
     * Only ever stores false; nothing here sets the flag back to true.
     */
    public static void setGdprShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(GDPR_SHOW, false);
        editor.commit();
    }
}
