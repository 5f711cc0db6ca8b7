/*
 * Suspending callback that opens the captured drawer, suspending until DrawerState.open completes.
 */
package com.melvovan.app.ui.main

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class MainScreenMainScreenClosure4x1x2x1x1x1(
    private val drawerState: DrawerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }
}
