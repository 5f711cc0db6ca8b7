/*
 * Suspending callback that closes the captured drawer, suspending until DrawerState.close
 * completes.
 */
package com.melvovan.app.ui.main

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class MainScreenMainScreenClosure3x1x1x1x1x1(
    private val drawerState: DrawerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
