/*
 * Keeps one boolean under KEY_ALERT in the default shared preferences, deciding whether
 * MainActivity shows its info dialog; it reads true until setAlertInfo stores another value.
 */
package com.lorrelio.fossf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

  public static final String KEY_ALERT = "newalertinfo";
  private SharedPreferences preferences;

  public Settings(Context context) {
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }


  public void setAlertInfo(Boolean info) {
    preferences.edit().putBoolean(KEY_ALERT, info).commit();
  }

  public Boolean getAlertInfo() {
    return preferences.getBoolean(KEY_ALERT, true);
  }


}
