// Stands in for the Melvovan API server's community endpoints: the blog (StubData.posts, comments and
// replies), the activity feed, the memory wall (wall posts with likes and comments, kept here and
// re-seeded on reset) and the profile edit options whose songs a wall post can name.
package com.melvovan.stub

import java.time.Instant

/** A wall post (a "profile status"); sent per viewer as the app's ProfileStatusDto (StubCommunityRoutes.status). */
class StubStatus(
    val id: Int,
    val author: StubUser,
    var content: String,
    var mood: String,
    var isPublic: Boolean = true,
    val createdAt: String = Instant.now().toString(),
    val likes: MutableSet<Int> = mutableSetOf(),
    val comments: MutableList<StubStatusComment> = mutableListOf(),
)

/** A comment on a wall post; serialised as the app's ProfileStatusCommentDto. */
data class StubStatusComment(val id: Int, val author: StubUser, val content: String, val createdAt: String = Instant.now().toString())

object StubCommunityRoutes {
    const val WALL_PAGE_SIZE = 10

    /** Every wall post, oldest first (ids grow with time). */
    val statuses = mutableListOf<StubStatus>()

    /** A post names a song in its text as [song:slug]; that song becomes its attached_song. */
    private val songShortcode = Regex("""\[song:([^\]]+)]""")

    fun register() {
        StubServer.onReset(::seed)
        StubServer.route("GET", "api/v1/blog/") { mapOf("count" to StubData.posts.size, "results" to StubData.posts) }
        StubServer.route("GET", "api/v1/blog/{slug}/") { post() }
        StubServer.route("POST", "api/mobile/blog/{slug}/comments/") {
            val user = requireUser()
            val post = post()
            val parentId = json.get("parent_id")?.takeUnless { it.isJsonNull }?.asInt
            val thread = if (parentId == null) post.comments else findComment(post.comments, parentId)?.replies ?: throw StubError(404, "Comment not found.")
            StubReply(201, StubComment(StubData.nextId(), user, content(), Instant.now().toString()).also { thread += it })
        }
        StubServer.route("GET", "api/v1/activity/") {
            val wall = statuses.filter { it.isPublic }.sortedByDescending { it.id }
            val items = wall.map { mapOf("id" to it.id, "actor" to it.author, "activity_label" to "Memory Wall", "message" to "${it.author.displayName} wrote on the memory wall.", "created_at" to it.createdAt) }
            mapOf("count" to items.size, "results" to items)
        }
        StubServer.route("GET", "api/mobile/memory-wall/") {
            val viewer = StubServer.currentUser(exchange)
            val wall = statuses.filter { it.isPublic }.sortedByDescending { it.id }
            paged(wall, WALL_PAGE_SIZE, "api/mobile/memory-wall/") { status(it, viewer) }
        }
        StubServer.route("POST", "api/mobile/me/wall/") {
            val user = requireUser()
            statuses += StubStatus(StubData.nextId(), user, content(), string("mood").orEmpty(), json.get("is_public")?.asBoolean ?: true)
            profile(user)
        }
        StubServer.route("PATCH", "api/mobile/profile-statuses/{id}/") {
            val (user, status) = owned()
            status.content = content()
            string("mood")?.let { status.mood = it }
            json.get("is_public")?.let { status.isPublic = it.asBoolean }
            profile(user)
        }
        StubServer.route("DELETE", "api/mobile/profile-statuses/{id}/") {
            val (user, status) = owned()
            statuses -= status
            profile(user)
        }
        StubServer.route("POST", "api/mobile/profile-statuses/{id}/like/") {
            val user = requireUser()
            val status = findStatus()
            val liked = if (status.likes.remove(user.id)) false else status.likes.add(user.id)
            mapOf("status_id" to status.id, "liked" to liked, "is_liked" to liked, "like_count" to status.likes.size)
        }
        StubServer.route("POST", "api/mobile/profile-statuses/{id}/comments/") {
            val user = requireUser()
            val status = findStatus()
            StubReply(201, StubStatusComment(StubData.nextId(), user, content()).also { status.comments += it })
        }
        StubServer.route("GET", "api/mobile/me/profile/edit/") {
            StubProfileRoutes.editOptions(requireUser())
        }
    }

    /** A wall post as [viewer] (null: signed out) sees it: ProfileStatusDto. */
    fun status(status: StubStatus, viewer: StubUser?): Map<String, Any?> = mapOf(
        "id" to status.id,
        "author" to status.author,
        "content" to status.content,
        "mood" to status.mood,
        "mood_label" to "",
        "mood_icon" to "",
        "attached_song" to songShortcode.find(status.content)?.let { match -> StubData.songs.firstOrNull { it.slug == match.groupValues[1] } },
        "is_pinned" to false,
        "like_count" to status.likes.size,
        "is_liked" to (viewer != null && viewer.id in status.likes),
        "comment_count" to status.comments.size,
        "comments" to status.comments,
        "is_owner" to (viewer?.id == status.author.id),
        "created_at" to status.createdAt,
    )

    /** The profile the wall's changes reply with (ProfileDetailDto): the user's own, as StubProfileRoutes makes it. */
    fun profile(user: StubUser): Map<String, Any?> = StubProfileRoutes.profile(user, user)

    /** The seed: wall posts by both users (the first names a song) and a comment thread on the first blog post. */
    private fun seed() {
        statuses.clear()
        val (melvo, aisyah) = StubData.users
        statuses += StubStatus(StubData.nextId(), melvo, "Lampu Kota is out tonight. [song:lampu-kota]", "hopeful", createdAt = "2026-03-01T20:00:00Z", likes = mutableSetOf(aisyah.id))
            .apply { comments += StubStatusComment(StubData.nextId(), aisyah, "On repeat all night.", "2026-03-01T21:00:00Z") }
        statuses += StubStatus(StubData.nextId(), aisyah, "Rain on the window again, and this song in my ears.", "melancholic", createdAt = "2026-03-03T22:10:00Z")
        statuses += StubStatus(StubData.nextId(), melvo, "Thank you for every message on this wall.", "grateful", createdAt = "2026-03-05T08:00:00Z")
        StubData.posts.first().comments += StubComment(StubData.nextId(), aisyah, "I walked that same street last night.", "2026-03-02T12:00:00Z")
            .apply { replies += StubComment(StubData.nextId(), melvo, "Then you heard the song before it was one.", "2026-03-02T13:00:00Z") }
    }

    private fun StubCall.post(): StubPost = StubData.posts.firstOrNull { it.slug == params.getValue("slug") } ?: throw StubError(404, "Not found.")

    private fun StubCall.content(): String = string("content")?.trim().orEmpty().ifEmpty { throw StubError(400, "Write something first.") }

    private fun StubCall.findStatus(): StubStatus = statuses.firstOrNull { it.id == param("id") } ?: throw StubError(404, "Not found.")

    /** The signed-in user and their own post {id}; someone else's post is a 403. */
    private fun StubCall.owned(): Pair<StubUser, StubStatus> {
        val user = requireUser()
        val status = findStatus()
        if (status.author.id != user.id) throw StubError(403, "You can only change your own posts.")
        return user to status
    }
}
