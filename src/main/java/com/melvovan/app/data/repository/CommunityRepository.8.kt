package com.melvovan.app.data.repository

import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.AnnouncementDto
import com.melvovan.app.data.remote.dto.BlogCommentDto
import com.melvovan.app.data.remote.dto.CommentRequestDto
import com.melvovan.app.data.remote.dto.NotificationDto

/**
 * Each call returns a Result, and errors from the refresh, the token lookup or the API become
 * failures.
 */
class CommunityRepository(
    private val api: MelvovanApiService,
    private val auth: AuthRepository,
) {
    suspend fun postSongComment(songId: Int, content: String, parentId: Int?): Result<BlogCommentDto> =
        authorized { token -> api.postSongComment(token, songId, CommentRequestDto(content, parentId)) }

    suspend fun notificationCounts(): Result<Map<String, Int>> = authorized { api.getNotificationCounts(it) }
    suspend fun markNotificationRead(id: Int): Result<NotificationDto> = authorized { api.markNotificationRead(it, id) }
    suspend fun broadcastDetail(id: Int): Result<AnnouncementDto> = authorized { api.getBroadcastDetail(it, id) }

    // Refreshes the access token if needed, then passes it to block as a bearer header value.
    private suspend fun <T> authorized(block: suspend (String) -> T): Result<T> = runCatching {
        // A failed refresh is rethrown here, so the result becomes that failure and no request is
        // sent.
        auth.refreshAccessTokenIfNeeded().getOrThrow()
        // With no stored token, the call fails with "Sign in to continue." instead of sending a
        // request.
        val token = auth.tokenStore.accessToken() ?: error("Sign in to continue.")
        block("Bearer $token")
    }
}
