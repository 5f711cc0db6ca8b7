/*
 * Draws the settings choice at a given index as a full-width outlined button showing its label,
 * tinted with the accent colors when its value equals the selected value; a click hands the value
 * to onSelect and then sets the shared open flag to false.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanAccentSoft
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * Renders one choice of the settings list as an outlined button; picking it
 * selects the value and closes the list.
 */
class ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x4(
    private val items: List<Pair<Any?, String>>,
    private val onSelect: (Any?) -> Unit,
    private val selected: Any?,
    private val open: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be a valid position in items, or the lookup throws; the first part is the
        // value and the second is the label.
        val (value, label) = items[index]
        // Compares with equals, so a null value counts as selected when selected is null.
        val isSelected = value == selected
        // If onSelect throws, open is never cleared.
        OutlinedButton(
            onClick = { onSelect(value); open.value = false },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = if (isSelected) melvovanAccentSoft else Color.Transparent,
                contentColor = if (isSelected) melvovanAccent else melvovanTextSecondary,
            ),
        ) {
            Text(
                text = label,
                fontSize = 12.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
