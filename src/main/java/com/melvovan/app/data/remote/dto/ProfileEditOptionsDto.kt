/*
 * Bundles the choices for editing a profile: songs and playlists to pin, room themes, the current
 * profile and the ids already pinned, each null when the key is absent.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ProfileEditOptionsDto(
    val songs: List<SongDto> = emptyList(),
    val playlists: List<PlaylistSummaryDto> = emptyList(),
    @SerializedName("room_themes") val roomThemes: List<RoomThemeOptionDto> = emptyList(),
    val profile: ProfileDetailDto? = null,
    @SerializedName("selected_pinned_song") val selectedPinnedSong: Int? = null,
    @SerializedName("selected_pinned_playlist") val selectedPinnedPlaylist: Int? = null
)
