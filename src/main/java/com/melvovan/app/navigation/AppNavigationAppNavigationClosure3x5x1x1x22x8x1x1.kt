/*
 * No-argument callback that reloads the song through the captured SongDetailViewModel's loadSong.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.song.SongDetailViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x22x8x1x1(private val viewModel: SongDetailViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadSong()
}
