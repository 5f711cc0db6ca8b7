// Stands in for the Melvovan API server's message endpoints: each signed-in user's inbox
// (conversations, notifications, announcements, followers, unread counts), a conversation's messages
// (read, sent, archived per user), broadcast announcements and notification read marks. The data is
// kept here and re-seeded on reset.
package com.melvovan.stub

import java.time.Instant

/** One message in a conversation; serialised by StubMessageRoutes.message as the app's MessageDto. */
class StubMessage(val id: Int, val sender: StubUser, val content: String, val createdAt: String = Instant.now().toString(), var isRead: Boolean = false)

/** A conversation between two users; archivedBy holds the ids of the users who archived it. */
class StubConversation(val id: Int, val participants: List<StubUser>, val messages: MutableList<StubMessage> = mutableListOf(), val archivedBy: MutableSet<Int> = mutableSetOf())

/** A notification for one user; serialised as the app's NotificationDto. */
class StubNotification(val id: Int, @Transient val userId: Int, val title: String, val message: String, var isRead: Boolean = false, val createdAt: String = Instant.now().toString())

/** An announcement to every user; readBy holds the ids of the users who opened it. */
class StubAnnouncement(val id: Int, val title: String, val content: String, val createdAt: String, val readBy: MutableSet<Int> = mutableSetOf())

/** followerId follows followedId since createdAt. */
class StubFollow(val id: Int, val followerId: Int, val followedId: Int, val createdAt: String)

object StubMessageRoutes {
    val conversations = mutableListOf<StubConversation>()
    val notifications = mutableListOf<StubNotification>()
    val announcements = mutableListOf<StubAnnouncement>()
    val follows = mutableListOf<StubFollow>()

    fun register() {
        StubServer.onReset(::seed)
        StubServer.route("GET", "api/mobile/messages/") {
            val user = requireUser()
            val own = conversations.filter { user in it.participants && user.id !in it.archivedBy }.sortedByDescending { it.messages.lastOrNull()?.id ?: it.id }
            mapOf(
                "unread_counts" to counts(user),
                "followers" to follows.filter { it.followedId == user.id }.map { mapOf("id" to it.id, "user" to StubData.user(it.followerId), "created_at" to it.createdAt) },
                "notifications" to notifications.filter { it.userId == user.id }.sortedByDescending { it.id },
                "announcements" to announcements.map { announcement(it, user) },
                "conversations" to own.map { summary(it, user) },
            )
        }
        StubServer.route("GET", "api/mobile/messages/{id}/") {
            val (user, conversation) = conversation()
            conversation.messages.filter { it.sender.id != user.id }.forEach { it.isRead = true }
            summary(conversation, user) + ("messages" to conversation.messages.map(::message))
        }
        StubServer.route("POST", "api/mobile/messages/{id}/") {
            val (user, conversation) = conversation()
            val content = string("content")?.trim().orEmpty().ifEmpty { throw StubError(400, "Write a message first.") }
            StubReply(201, message(StubMessage(StubData.nextId(), user, content).also { conversation.messages += it }))
        }
        StubServer.route("DELETE", "api/mobile/messages/{id}/") {
            val (user, conversation) = conversation()
            conversation.archivedBy += user.id
            mapOf("detail" to "Conversation archived.")
        }
        StubServer.route("GET", "api/mobile/broadcasts/{id}/") {
            val user = requireUser()
            val announcement = announcements.firstOrNull { it.id == param("id") } ?: throw StubError(404, "Not found.")
            announcement.readBy += user.id
            announcement(announcement, user)
        }
        StubServer.route("GET", "api/mobile/notifications/counts/") { counts(requireUser()) }
        StubServer.route("POST", "api/mobile/notifications/{id}/read/") {
            val user = requireUser()
            val notification = notifications.firstOrNull { it.id == param("id") && it.userId == user.id } ?: throw StubError(404, "Not found.")
            notification.also { it.isRead = true }
        }
    }

    /** Unread messages, notifications and announcements of user, and their "total". */
    private fun counts(user: StubUser): Map<String, Int> {
        val messages = conversations.filter { user in it.participants && user.id !in it.archivedBy }.sumOf { unread(it, user) }
        val unreadNotifications = notifications.count { it.userId == user.id && !it.isRead }
        val unreadAnnouncements = announcements.count { user.id !in it.readBy }
        return mapOf("messages" to messages, "notifications" to unreadNotifications, "announcements" to unreadAnnouncements, "total" to messages + unreadNotifications + unreadAnnouncements)
    }

    private fun unread(conversation: StubConversation, viewer: StubUser): Int = conversation.messages.count { it.sender.id != viewer.id && !it.isRead }

    /** A conversation as viewer sees it in the inbox: ConversationDto. */
    private fun summary(conversation: StubConversation, viewer: StubUser): Map<String, Any?> = mapOf(
        "id" to conversation.id,
        "other_participant" to conversation.participants.firstOrNull { it.id != viewer.id },
        "last_message" to conversation.messages.lastOrNull()?.let { mapOf("sender" to it.sender.displayName, "content" to it.content, "created_at" to it.createdAt) },
        "unread_count" to unread(conversation, viewer),
    )

    private fun message(message: StubMessage): Map<String, Any?> =
        mapOf("id" to message.id, "sender" to message.sender, "content" to message.content, "is_read" to message.isRead, "created_at" to message.createdAt)

    private fun announcement(announcement: StubAnnouncement, viewer: StubUser): Map<String, Any?> =
        mapOf("id" to announcement.id, "title" to announcement.title, "content" to announcement.content, "is_read" to (viewer.id in announcement.readBy), "created_at" to announcement.createdAt)

    /** The signed-in user and conversation {id}; one they are not part of is a 404. */
    private fun StubCall.conversation(): Pair<StubUser, StubConversation> {
        val user = requireUser()
        return user to (conversations.firstOrNull { it.id == param("id") && user in it.participants } ?: throw StubError(404, "Not found."))
    }

    /** The seed: a conversation between both users with two unread for Melvo, a notification each, two announcements, Aisyah following Melvo. */
    private fun seed() {
        val (melvo, aisyah) = StubData.users
        conversations.clear()
        conversations += StubConversation(StubData.nextId(), listOf(melvo, aisyah)).apply {
            messages += StubMessage(StubData.nextId(), melvo, "Thank you for listening every night.", "2026-03-04T19:00:00Z", isRead = true)
            messages += StubMessage(StubData.nextId(), aisyah, "Lampu Kota got me through the week.", "2026-03-05T21:00:00Z")
            messages += StubMessage(StubData.nextId(), aisyah, "Will there be a live session?", "2026-03-05T21:05:00Z")
        }
        notifications.clear()
        notifications += StubNotification(StubData.nextId(), melvo.id, "New follower", "Aisyah started following you.", createdAt = "2026-03-05T20:00:00Z")
        notifications += StubNotification(StubData.nextId(), aisyah.id, "New reply", "Melvo replied to your comment.", createdAt = "2026-03-02T13:00:00Z")
        announcements.clear()
        announcements += StubAnnouncement(StubData.nextId(), "Welcome to Melvovan", "Every song, lyric and story in one place.", "2026-01-01T00:00:00Z")
        announcements += StubAnnouncement(StubData.nextId(), "Listening party", "Join the Lampu Kota listening party on Friday at 21:00.", "2026-03-01T12:00:00Z")
        follows.clear()
        follows += StubFollow(StubData.nextId(), aisyah.id, melvo.id, "2026-03-05T20:00:00Z")
    }
}
