package com.melvovan.app.data.repository

import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.BlogCommentDto
import com.melvovan.app.data.remote.dto.CommentRequestDto
import com.melvovan.app.data.remote.dto.ConversationDetailDto
import com.melvovan.app.data.remote.dto.InboxDto
import com.melvovan.app.data.remote.dto.MessageDto
import com.melvovan.app.data.remote.dto.MessageRequestDto

/**
 * Account-bound community data: the message inbox and blog comments.
 * Every call runs through [authorized], which hands the session token to the API.
 */
class CommunityRepository(
    private val api: MelvovanApiService,
) {

    suspend fun inbox(): Result<InboxDto> = authorized { api.getMobileMessages(it) }

    suspend fun conversation(id: Int): Result<ConversationDetailDto> =
        authorized { api.getMobileConversation(it, id) }

    /**
     * id is the same conversation id that conversation and archiveConversation take; content is
     * sent as given, with no trimming or empty check.
     */
    suspend fun sendMessage(id: Int, content: String): Result<MessageDto> =
        authorized { api.sendMobileMessage(it, id, MessageRequestDto(content)) }

    /**
     * The reply is a plain string map, so callers read any fields by key.
     */
    suspend fun archiveConversation(id: Int): Result<Map<String, String>> =
        authorized { api.archiveMobileConversation(it, id) }

    /**
     * parentId goes into CommentRequestDto unchanged, null included.
     */
    suspend fun postBlogComment(
        slug: String,
        content: String,
        parentId: Int?,
    ): Result<BlogCommentDto> =
        authorized { api.postBlogComment(it, slug, CommentRequestDto(content, parentId)) }
}
