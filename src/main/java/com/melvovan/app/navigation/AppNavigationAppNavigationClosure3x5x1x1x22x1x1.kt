/*
 * No-argument callback that calls loadSong on the captured SongDetailViewModel each time.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.song.SongDetailViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x22x1x1(private val viewModel: SongDetailViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadSong()
}
