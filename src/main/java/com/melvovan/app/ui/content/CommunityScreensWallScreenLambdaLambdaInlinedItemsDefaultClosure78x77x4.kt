/*
 * Draws one memory wall status row in a lazy list. It picks the status at the given index and
 * renders it with MemoryWallStatusCard. The shared song list and every like, comment, edit,
 * delete, profile and playback callback are passed along unchanged.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.SongDto

class CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x4(
    private val items: List<ProfileStatusDto>,
    private val statusSongs: List<SongDto>,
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
      MemoryWallStatusCard(
        items[index],
        statusSongs,
        onLikeStatus,
        onCommentStatus,
        onEditStatus,
        onDeleteStatus,
        onOpenProfile,
        onPlaySong,
      )
    }
  }
