/*
 * Holds an inbox payload parsed by Gson: unread counts keyed by string from unread_counts, plus
 * follower, notification, announcement and conversation lists.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class InboxDto(
    @SerializedName("unread_counts") val unreadCounts: Map<String, Int> = emptyMap(),
    val followers: List<FollowerDto> = emptyList(),
    val notifications: List<NotificationDto> = emptyList(),
    val announcements: List<AnnouncementDto> = emptyList(),
    val conversations: List<ConversationDto> = emptyList()
)
