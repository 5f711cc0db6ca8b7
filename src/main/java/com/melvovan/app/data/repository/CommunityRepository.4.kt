package com.melvovan.app.data.repository

import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.PaginatedDto
import com.melvovan.app.data.remote.dto.PlaylistDetailDto
import com.melvovan.app.data.remote.dto.PlaylistSummaryDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto
import com.melvovan.app.data.remote.dto.ProfileStatusDto

// Each lookup runs its request through the authorized helper, which supplies the token.
class CommunityRepository(
    private val api: MelvovanApiService,
) {
    suspend fun visitorProfile(username: String): Result<ProfileDetailDto> =
        authorized { token -> api.getProfile(token, username) }

    /**
     * The visitor flag goes to the API as 1 when true and as null when false, never as a boolean.
     */
    suspend fun profilePosts(
        username: String,
        page: Int,
        visitor: Boolean = false,
    ): Result<PaginatedDto<ProfileStatusDto>> =
        authorized { token -> api.getProfilePosts(token, username, page, if (visitor) 1 else null) }

    /**
     * With no argument this requests page 1.
     */
    suspend fun memoryWall(page: Int = 1): Result<PaginatedDto<ProfileStatusDto>> =
        authorized { token -> api.getMemoryWall(token, page) }

    /**
     * Unlike posts, a profile's playlists come back as one plain list with no page argument.
     */
    suspend fun profilePlaylists(username: String): Result<List<PlaylistSummaryDto>> =
        authorized { token -> api.getProfilePlaylists(token, username) }

    suspend fun playlistDetail(playlistId: Int): Result<PlaylistDetailDto> =
        authorized { token -> api.getPlaylistDetail(token, playlistId) }
}
