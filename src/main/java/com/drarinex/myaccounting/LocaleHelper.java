/*
 * Reads the saved language code from the "MyPrefs" store and applies it as the app locale, either
 * by building a new configuration context on API 26 and above or by rewriting the given context's
 * resources below that. The onAttach variants are meant for attachBaseContext and return the
 * context to use, while getLanguage and setLanguage apply the language in place. Every reader of
 * the stored code also assigns Setting.sharedPreferences as a side effect.
 */
package com.drarinex.myaccounting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.drarinex.myaccounting.settings.Setting;

import java.util.Locale;

/**
 * Runtime changing language helper
 */

public class LocaleHelper {

    /**
     * Falls back to the first entry of Setting.languageCode when no "DefaultLanguage" value has
     * been stored yet.
     */
    public static Context onAttach(Context context) {
          Setting.sharedPreferences  = context.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
          String lang = Setting.sharedPreferences.getString("DefaultLanguage", Setting.languageCode[0]);
        return setLocale(context, lang);
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        Setting.sharedPreferences  = context.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        String lang = Setting.sharedPreferences.getString("DefaultLanguage", defaultLanguage);
        return setLocale(context, lang);
    }

    /**
     * The context returned by setLocale is ignored here, so on API 26 and above the only lasting
     * effect is the Locale.setDefault call inside updateResources.
     */
    public static void getLanguage(Context context) {
        Setting.sharedPreferences  = context.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        String lang = Setting.sharedPreferences.getString("DefaultLanguage", Setting.languageCode[0]);
         setLocale(context, lang);

    }

    /**
     * Callers must use the returned context: on API 26 and above the original context is left
     * unchanged and only the returned one carries the new locale, while older versions modify and
     * return the same context.
     */
    public static Context setLocale(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return updateResources(context, language);
        }

        updateResourcesLegacy(context, language);
        return context;
    }

    /**
     * Reads from the default preferences file, not the "MyPrefs" file that onAttach and the other
     * readers use.
     */
    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("DefaultLanguage", defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("DefaultLanguage", language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // Works on a copy of the current configuration, so the existing context's resources stay
        // as they are; setLayoutDirection makes right-to-left languages mirror the layout.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

  /**
   * Always takes the legacy path whatever the API level, updating the context's own resources in
   * place.
   */
  public  static void setLanguage(Context context){
      Setting.sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
      String lang = Setting.sharedPreferences.getString("DefaultLanguage", Setting.languageCode[0]);
      updateResourcesLegacy(context,lang);
    }

    @SuppressWarnings("deprecation")
    public static void updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    }
