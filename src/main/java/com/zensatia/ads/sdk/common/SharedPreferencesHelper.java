package com.zensatia.ads.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Utility class to manage access to SharedPreferences
 * {@hide}
 */
public final class SharedPreferencesHelper {
    /**
     * Default preferences file name.
     */
    public static final String DEFAULT_PREFERENCE_NAME = "com.zensatia.ads";


    /**
     * Returns an instance of SharedPreferences for the ads SDK.
     */
    public static SharedPreferences getSharedPreferences(@NonNull final Context context) {
        // Fails early on a null context instead of calling a method on null.
        Preconditions.checkNotNull(context);
        // All SDK code that calls this shares one private preferences file.
        return context.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Returns an instance of SharedPreferences for the ads SDK
     * with a custom file name.
     */
    public static SharedPreferences getSharedPreferences(@NonNull final Context context,
                                                         @NonNull final String preferencesFileName) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(preferencesFileName);
        // MODE_PRIVATE limits the file to this app's uid, whatever the name.
        return context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
    }
}
