package com.melvovan.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvovan.app.ui.theme.melvovanAccent

// Content of the legal footer's close button, created once and shared.
internal object ComposableSingletonsLegalFooter {
    val closeLabel: @Composable RowScope.() -> Unit = {
        // The label is fixed, so one shared instance works for every footer.
        Text(text = "Close",
            color = melvovanAccent)
    }
}
