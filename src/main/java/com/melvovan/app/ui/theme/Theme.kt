package com.melvovan.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import com.melvovan.app.ui.settings.THEME_DARK
import com.melvovan.app.ui.settings.THEME_LIGHT
import com.melvovan.app.ui.settings.THEME_SYSTEM

/** The app palette as a Material3 scheme: text on accent uses the background colour. */
private fun melvovanScheme(
    base: ColorScheme,
    accent: Color,
    accentSoft: Color,
    background: Color,
    surface: Color,
    surfaceRaised: Color,
    divider: Color,
    textPrimary: Color,
    textSecondary: Color,
) = base.copy(
    primary = accent, onPrimary = background, primaryContainer = accentSoft, onPrimaryContainer = accent,
    secondary = accent, onSecondary = background,
    background = background, onBackground = textPrimary,
    surface = surface, onSurface = textPrimary,
    surfaceVariant = surfaceRaised, onSurfaceVariant = textSecondary,
    surfaceContainerLowest = background, surfaceContainerLow = surface, surfaceContainer = surface,
    surfaceContainerHigh = surfaceRaised, surfaceContainerHighest = surfaceRaised,
    outline = textSecondary, outlineVariant = divider,
)

private val LightColors = melvovanScheme(
    lightColorScheme(),
    accent = Color(0xFF15803D), accentSoft = Color(0xFFDCFCE7),
    background = Color(0xFFF6F7F6), surface = Color(0xFFFFFFFF), surfaceRaised = Color(0xFFECEFED),
    divider = Color(0xFFD5DBD7), textPrimary = Color(0xFF111714), textSecondary = Color(0xFF545E58),
)

private val DarkColors = melvovanScheme(
    darkColorScheme(),
    accent = Color(0xFF4ADE80), accentSoft = Color(0xFF173A25),
    background = Color(0xFF0B0D0C), surface = Color(0xFF151917), surfaceRaised = Color(0xFF212724),
    divider = Color(0xFF2E3531), textPrimary = Color(0xFFF3F5F7), textSecondary = Color(0xFFA7B0AB),
)

/** theme is "light", "dark" or "system" (anything else follows the system too). */
@Composable
fun MelvovanAndroidTheme(theme: String = THEME_SYSTEM, content: @Composable () -> Unit) {
    val dark = when (theme) {
        THEME_DARK -> true
        THEME_LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}

// The named colours read the current scheme, so they follow MelvovanAndroidTheme.
val melvovanAccent: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.primary
val melvovanAccentSoft: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.primaryContainer
val melvovanBackground: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.background
val melvovanSurface: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.surface
val melvovanSurfaceRaised: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.surfaceVariant
val melvovanDivider: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.outlineVariant
val melvovanTextPrimary: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onBackground
val melvovanTextSecondary: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onSurfaceVariant
