/*
 * Renders one row of a lazy list of choices as a full-width outlined button. The row reads the
 * value and label pair at its index and highlights itself when that value equals the current
 * selection. On click it reports the value to onSelect and then passes false to setChoiceOpen with
 * the shared open state.
 */
package com.melvovan.app.ui.me

import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanAccentSoft
import com.melvovan.app.ui.theme.melvovanTextSecondary

class ProfileNativeScreensNativeChoiceSectionLambdaLambdaLambdaInlinedItemsDefaultClosure416x415x414x4(
    private val items: List<Pair<Any?, String>>,
    private val selected: Any?,
    private val onSelect: (Any?) -> Unit,
    private val open: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val (value, label) = items[index]
        // This uses equals, so a null value is active only when selected is also null.
        val active = value == selected
        OutlinedButton(
            onClick = { onSelect(value); setChoiceOpen(open, false) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = if (active) melvovanAccentSoft else Color.Transparent,
                contentColor = if (active) melvovanAccent else melvovanTextSecondary,
            ),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
        ) {
            // Long labels wrap to at most two lines and end in an ellipsis.
            Text(text = label, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
        }
    }
}
