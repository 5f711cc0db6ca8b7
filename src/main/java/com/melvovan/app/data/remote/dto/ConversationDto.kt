/*
 * Conversation summary without messages; the snake_case JSON keys map to participant, last message
 * and unread count, and the first two may be null.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ConversationDto(
    val id: Int,
    @SerializedName("other_participant") val otherParticipant: UserSummaryDto?,
    @SerializedName("last_message") val lastMessage: LastMessageDto?,
    @SerializedName("unread_count") val unreadCount: Int
)
