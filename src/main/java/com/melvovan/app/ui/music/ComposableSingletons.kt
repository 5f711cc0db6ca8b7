package com.melvovan.app.ui.music

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * Holds the constant, non-capturing composable lambdas used by the music
 * screen, so each one is created once and reused across recompositions.
 */
object ComposableSingletons {

    /** "Search music" text. */
    internal val searchMusicLambda: @Composable () -> Unit = {
        Text("Search music")
    }

    /** Button content — "Search". */
    internal val searchButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Search", fontSize = 12.sp)
    }

    /** Outlined button content — "Filters". */
    internal val filtersOutlinedButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Filters", fontSize = 12.sp)
    }

    /** Outlined button content — "Clear". */
    internal val clearOutlinedButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Clear", fontSize = 12.sp)
    }

    /** Button content — "Clear filters". */
    internal val clearFiltersButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Clear filters")
    }

    /** "Filters" text in the primary text color. */
    internal val filtersTextLambda: @Composable () -> Unit = {
        Text("Filters", color = melvovanTextPrimary)
    }

    /** Text button content — "Apply". */
    internal val applyTextButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Apply", color = melvovanTextPrimary)
    }

    /** Text button content — "Cancel". */
    internal val cancelTextButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = melvovanTextSecondary)
    }
}
