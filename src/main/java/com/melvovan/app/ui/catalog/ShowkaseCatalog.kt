package com.melvovan.app.ui.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.airbnb.android.showkase.annotation.ShowkaseComposable
import com.melvovan.app.ui.theme.melvovanAccent

/**
 * Listed under the Theme group with the Brand style; the 32dp circle filled with melvovanAccent
 * shows the accent colour on its own.
 */
@Preview
@Composable
@ShowkaseComposable(name = "Accent Dot", group = "Theme", styleName = "Brand")
fun MelvovanShowkaseAccentDot() {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(melvovanAccent)
    )
}
