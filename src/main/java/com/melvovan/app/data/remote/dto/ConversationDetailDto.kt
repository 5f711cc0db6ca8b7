/*
 * Conversation with its message list; the participant and last message may be null, the unread
 * count defaults to zero and messages default to empty.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ConversationDetailDto(
    val id: Int,
    @SerializedName("other_participant") val otherParticipant: UserSummaryDto?,
    @SerializedName("last_message") val lastMessage: LastMessageDto?,
    @SerializedName("unread_count") val unreadCount: Int = 0,
    val messages: List<MessageDto> = emptyList()
)
