/*
 * Maps NativeSettingsState to and from SharedPreferences under fixed key names. The theme passes
 * through normalizeThemePreference on both read and write, so only the three known theme values
 * are ever stored or returned.
 */
package com.melvovan.app.ui.settings

import android.content.SharedPreferences

const val NATIVE_SETTINGS_PREFS: String = "melvovan_native_settings"

const val THEME_SYSTEM: String = "system"

const val THEME_LIGHT: String = "light"

const val THEME_DARK: String = "dark"

private val ALLOWED_THEMES: Set<String> = setOf(THEME_SYSTEM, THEME_LIGHT, THEME_DARK)

fun normalizeThemePreference(value: String?): String {
   // A null or unknown value, such as "blue", falls back to THEME_SYSTEM; a value that matches is
   // never null, so orEmpty only satisfies the nullable type.
   return if (value in ALLOWED_THEMES) value.orEmpty() else THEME_SYSTEM
}

fun SharedPreferences.readNativeSettings(): NativeSettingsState {
   // The fallback for each missing key matches the defaults of NativeSettingsState.
   return NativeSettingsState(getBoolean("privacy_shield", false), getBoolean("mask_sensitive_text", false), getBoolean("show_message_badges", true), getBoolean("keep_screen_awake", true), normalizeThemePreference(getString("theme", "system")));
}

fun SharedPreferences.writeNativeSettings(settings: NativeSettingsState) {
   // apply updates the in-memory values at once and writes to disk in the background.
   edit().putBoolean("privacy_shield", settings.privacyShield).putBoolean("mask_sensitive_text", settings.maskSensitiveText).putBoolean("show_message_badges", settings.showMessageBadges).putBoolean("keep_screen_awake", settings.keepScreenAwake).putString("theme", normalizeThemePreference(settings.theme)).apply();
}
