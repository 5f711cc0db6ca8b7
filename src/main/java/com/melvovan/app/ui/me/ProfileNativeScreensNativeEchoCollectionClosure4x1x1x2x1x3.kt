/*
 * Draws one accent-colored text inside a row scope, and its wording depends on the loading flag.
 */
package com.melvovan.app.ui.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvovan.app.ui.theme.melvovanAccent

internal class ProfileNativeScreensNativeEchoCollectionClosure4x1x1x2x1x3(
    private val loading: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The label reads "Sending..." while loading is true and "Send" otherwise, and the flag is
        // fixed at construction.
        Text(if (loading) "Sending..." else "Send", color = melvovanAccent)
    }
}
