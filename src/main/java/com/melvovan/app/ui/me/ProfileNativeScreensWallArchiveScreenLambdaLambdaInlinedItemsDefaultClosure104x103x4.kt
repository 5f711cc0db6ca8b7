/*
 * Renders one archive post per lazy-list slot. The object stands in for the list's composable item
 * lambda: the list calls it with a row index, it picks the status at that index, and it hands that
 * status to NativePostCard. The song list, owner flag and callbacks fixed at construction go along
 * unchanged.
 */
package com.melvovan.app.ui.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.SongDto

/**
 * One post of the archive: a NativePostCard with the archive's songs and callbacks; Edit and Delete
 * only when the archive is the owner's.
 */
class ProfileNativeScreensWallArchiveScreenLambdaLambdaInlinedItemsDefaultClosure104x103x4(
    private val items: List<ProfileStatusDto>,
    private val statusSongs: List<SongDto>,
    private val isOwner: Boolean,
    private val onLikeStatus: (Int) -> Unit,
    private val onCommentStatus: (Int, String) -> Unit,
    private val onEditStatus: (Int, String, String, Boolean) -> Unit,
    private val onDeleteStatus: (Int) -> Unit,
    private val onOpenProfile: (String) -> Unit,
    private val onPlaySong: (SongDto, List<SongDto>) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws IndexOutOfBoundsException unless index is in 0 until items.size, so the list's
        // item count must not exceed items.size.
        val item = items[index]
        // Arguments are positional, so their order must match NativePostCard's parameters; only
        // item differs between rows.
        NativePostCard(
            item,
            statusSongs,
            isOwner,
            onLikeStatus,
            onCommentStatus,
            onEditStatus,
            onDeleteStatus,
            onOpenProfile,
            onPlaySong,
        )
    }
}
