/*
 * Keeps the user's language choice in LocalStore and applies it to Android resources in two ways.
 * setLanguage() stores the code and at once calls initLanguage(), which changes the JVM default
 * locale and the shared application Resources in place. initLanguage(Context) instead returns a
 * new context that carries the chosen locale, for wrapping a base context. Both read the stored
 * code through getLanguage() and return with no change when it is null or empty, so a locale
 * applied earlier stays in force for the running process.
 */
package com.gartera.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.gartera.sdk.R;
import com.gartera.util.store.LocalStore;

import java.util.Locale;

/**
 * The app language: the languages on offer (R.array.language_array, "zh_CN" form) and the one the
 * user chose, kept in LocalStore "language" (empty = follow the system).
 */
public class LanguageManager {
    private static final String KEY = "language";
    private static LanguageManager instance;

    private LanguageManager() {
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public String[] getLanguages() {
        return SdkCore.getInstance().getContext().getResources().getStringArray(R.array.language_array);
    }

    public String getLanguage() {
        return LocalStore.getInstance().getString(KEY);
    }

    public void setLanguage(String language) {
        LocalStore.getInstance().putString(KEY, language);
        initLanguage();
    }

    /**
     * Splits on underscores and uses at most the first two parts: "zh_CN" gives Locale("zh", "CN")
     * and "en" gives Locale("en"). Any parts after the second are ignored.
     */
    public static Locale toLocale(String language) {
        String[] parts = language.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** Applies the chosen language to the application resources. */
    public void initLanguage() {
        String language = getLanguage();
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources res = SdkCore.getInstance().getContext().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** A context whose resources use the chosen language; the base itself when none is chosen. */
    public Context initLanguage(Context base) {
        String language = getLanguage();
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        // Copies the base configuration so the base context's own resources keep their locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(toLocale(language));
        return base.createConfigurationContext(config);
    }
}
