package com.melvovan.app.data.repository

import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.CommentRequestDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto
import com.melvovan.app.data.remote.dto.ProfileStatusCommentDto
import com.melvovan.app.data.remote.dto.StatusLikeResponseDto
import com.melvovan.app.data.remote.dto.WallStatusRequestDto

// Profile and wall status calls: posting, liking, updating and deleting statuses,
// and posting status comments. Each call runs with the current auth token.
class CommunityRepository(
    private val api: MelvovanApiService
) {
    /**
     * Unlike comments, content is sent untrimmed.
     */
    suspend fun postWallStatus(content: String, mood: String): Result<ProfileDetailDto> = authorized { token ->
        api.postWallStatus(token, WallStatusRequestDto(content = content, mood = mood))
    }

    suspend fun toggleProfileStatusLike(statusId: Int): Result<StatusLikeResponseDto> = authorized { token ->
        api.toggleProfileStatusLike(token, statusId)
    }

    /**
     * A caller that omits mood or isPublic sends an empty mood and isPublic = true, not the
     * status's current values.
     */
    suspend fun updateProfileStatus(statusId: Int, content: String, mood: String = "", isPublic: Boolean = true): Result<ProfileDetailDto> = authorized { token ->
        api.updateProfileStatus(token, statusId, WallStatusRequestDto(content = content, mood = mood, isPublic = isPublic))
    }

    suspend fun deleteProfileStatus(statusId: Int): Result<ProfileDetailDto> = authorized { token ->
        api.deleteProfileStatus(token, statusId)
    }

    /**
     * Content is trimmed before sending, so leading or trailing whitespace never reaches the
     * server. The second request field is always null here.
     */
    suspend fun postProfileStatusComment(statusId: Int, content: String): Result<ProfileStatusCommentDto> = authorized { token ->
        api.postProfileStatusComment(token, statusId, CommentRequestDto(content.trim(), null))
    }

}
