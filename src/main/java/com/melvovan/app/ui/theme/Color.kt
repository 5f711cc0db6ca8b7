package com.melvovan.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

// The PascalCase names some files use for the same theme colours (in their own file: on the JVM
// their getters would clash with the camelCase ones).
val MelvovanAccent: Color @Composable @ReadOnlyComposable get() = melvovanAccent
val MelvovanAccentSoft: Color @Composable @ReadOnlyComposable get() = melvovanAccentSoft
val MelvovanSurfaceRaised: Color @Composable @ReadOnlyComposable get() = melvovanSurfaceRaised
val MelvovanTextPrimary: Color @Composable @ReadOnlyComposable get() = melvovanTextPrimary
val MelvovanTextSecondary: Color @Composable @ReadOnlyComposable get() = melvovanTextSecondary
