/*
 * Holds the five native settings, with defaults that equal the fallbacks readNativeSettings uses.
 */
package com.melvovan.app.ui.settings

data class NativeSettingsState(
    val privacyShield: Boolean = false,
    val maskSensitiveText: Boolean = false,
    val showMessageBadges: Boolean = true,
    val keepScreenAwake: Boolean = true,
    val theme: String = THEME_SYSTEM
)
