package com.melvovan.app.ui.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.SongDto

// Item content for the user's own wall statuses.
fun MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x4(
    items: List<ProfileStatusDto>,
    statusSongs: List<SongDto>,
    onLikeStatus: (ProfileStatusDto) -> Unit,
    onCommentStatus: (ProfileStatusDto, String) -> Unit,
    onEditStatus: (ProfileStatusDto, String, SongDto?, Boolean) -> Unit,
    onDeleteStatus: (ProfileStatusDto) -> Unit,
    onOpenProfile: (String) -> Unit,
    onPlaySong: (SongDto, List<SongDto>) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
            val status = items[index]
            WallStatusCard(
                status = status,
                availableSongs = statusSongs,
                mine = true,
                onLike = onLikeStatus,
                onComment = onCommentStatus,
                onEdit = onEditStatus,
                onDelete = onDeleteStatus,
                onOpenProfile = onOpenProfile,
                onPlaySong = onPlaySong,
            )
        }
