// Stands in for the Melvovan API server's database: the seed users and songs of the stand-in server
// (StubServer.kt). Later areas add their seed lists here (or keep them in their own file, re-seeded
// through StubServer.onReset).
package com.melvovan.stub

/** A user; serialised as the app's UserSummaryDto (the password is never sent). */
data class StubUser(
    val id: Int,
    var username: String,
    var email: String,
    @Transient var password: String,
    var displayName: String = username,
    var bio: String = "",
    var avatarUrl: String? = null,
    var coverImageUrl: String? = null,
    var echoPoints: Int = 0,
    val isStaff: Boolean = false,
)

/** A song; serialised as the app's SongDto (duration in seconds; stream_url served by StubStreamRoutes). */
data class StubSong(
    val id: Int,
    val slug: String,
    val title: String,
    val artist: String,
    val duration: Int,
    val genre: String,
    val mood: String,
    val hasLyrics: Boolean = false,
    val hasVideo: Boolean = false,
    var likeCount: Long = 0,
    val createdAt: String = "2026-01-01T00:00:00Z",
    val streamUrl: String = "${StubServer.baseUrl}music/stream/$id/",
)

/** A blog post; serialised as the app's BlogSummaryDto / BlogDetailDto (comments threaded through replies). */
data class StubPost(
    val slug: String,
    val title: String,
    val excerpt: String,
    val content: String,
    val category: String? = null,
    val tags: List<String> = emptyList(),
    val createdAt: String = "2026-01-01T00:00:00Z",
    val featuredImageUrl: String? = null,
    val comments: MutableList<StubComment> = mutableListOf(),
)

/** A comment on a post or a song; serialised as the app's BlogCommentDto. */
data class StubComment(
    val id: Int,
    val author: StubUser,
    val content: String,
    val createdAt: String,
    val replies: MutableList<StubComment> = mutableListOf(),
    var likeCount: Int = 0,
)

/** The comment [id] anywhere in [comments] and their replies. */
fun findComment(comments: List<StubComment>, id: Int): StubComment? =
    comments.firstNotNullOfOrNull { if (it.id == id) it else findComment(it.replies, id) }

object StubData {
    val users = mutableListOf<StubUser>()
    val songs = mutableListOf<StubSong>()
    val posts = mutableListOf<StubPost>()
    private var lastId = 1000

    /** A fresh id for anything the server creates (comments, statuses, messages...). */
    fun nextId(): Int = ++lastId

    /** Back to the seed; called by StubServer.reset(). */
    fun reset() {
        users.clear()
        users += StubUser(1, "melvo", "melvo@melvovan.test", "melvovan-admin", "Melvo", "Writes the songs.", echoPoints = 500, isStaff = true)
        users += StubUser(2, "aisyah", "aisyah@melvovan.test", "aisyah-listens", "Aisyah", "Listens every night.", echoPoints = 120)
        songs.clear()
        songs += StubSong(1, "lampu-kota", "Lampu Kota", "Melvovan", 214, "pop", "hopeful", hasLyrics = true, likeCount = 42)
        songs += StubSong(2, "hujan-di-jendela", "Hujan di Jendela", "Melvovan", 245, "ballad", "melancholic", hasLyrics = true, likeCount = 30)
        songs += StubSong(3, "jalan-pulang", "Jalan Pulang", "Melvovan", 198, "indie", "calm", hasVideo = true, likeCount = 25)
        songs += StubSong(4, "api-dalam-dada", "Api Dalam Dada", "Melvovan", 232, "rock_ballad", "energetic", hasLyrics = true, hasVideo = true, likeCount = 57)
        songs += StubSong(5, "salam-subuh", "Salam Subuh", "Melvovan", 187, "nasheed", "calm", likeCount = 12)
        songs += StubSong(6, "pantun-senja", "Pantun Senja", "Melvovan", 205, "malay_folk", "hopeful", hasLyrics = true, likeCount = 18)
        posts.clear()
        posts += StubPost("menulis-lampu-kota", "Menulis Lampu Kota", "How a night walk became a song.", "The city lights kept me awake, so I wrote them down.", "Stories", listOf("songwriting"), "2026-03-02T10:00:00Z")
        posts += StubPost("rekaman-di-rumah", "Rekaman di Rumah", "Recording vocals in a small room.", "Blankets on the walls and one good microphone.", "Studio", listOf("recording"), "2026-02-14T09:00:00Z")
        posts += StubPost("terima-kasih-pendengar", "Terima Kasih, Pendengar", "A note to everyone who listens.", "Every message on the memory wall is read.", "News", listOf("community"), "2026-01-20T08:00:00Z")
        lastId = 1000
    }

    fun user(id: Int): StubUser? = users.firstOrNull { it.id == id }
    fun song(id: Int): StubSong? = songs.firstOrNull { it.id == id }
}
