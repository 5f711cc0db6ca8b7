// Stands in for the Melvovan API server's home feed and music browsing, GET api/mobile/home/ and
// GET api/mobile/music/, both computed from the stand-in's catalogue (StubData).
package com.melvovan.stub

import java.time.LocalDate

object StubHomeRoutes {
    /** While true, both endpoints answer 500, as a server that is down. */
    @Volatile var failing = false

    private val sorts = linkedMapOf(
        "newest" to "Newest", "oldest" to "Oldest", "az" to "A-Z", "za" to "Z-A", "popular" to "Popular",
    )
    private val types = linkedMapOf("audio" to "Audio", "mv" to "MV")

    fun register() {
        StubServer.onReset { failing = false }
        StubServer.route("GET", "api/mobile/home/") { failIfDown(); home(StubServer.currentUser(exchange)) }
        StubServer.route("GET", "api/mobile/music/") {
            failIfDown()
            val q = query["q"].orEmpty().trim()
            val sort = query["sort"] ?: "newest"
            if (sort !in sorts) throw StubError(400, "Unknown sort \"$sort\".")
            val songs = StubData.songs.filter { song ->
                (q.isEmpty() || listOf(song.title, song.artist, song.genre).any { it.contains(q, ignoreCase = true) }) &&
                    query["genre"].let { it == null || it == song.genre } &&
                    when (query["type"]) { null -> true; "audio" -> !song.hasVideo; "mv" -> song.hasVideo; else -> false }
            }
            mapOf(
                "results" to sorted(songs, sort),
                "filters" to mapOf(
                    "genres" to StubData.songs.map { it.genre }.distinct().sorted().map { option(it, label(it)) },
                    "types" to types.map { option(it.key, it.value) },
                    "sorts" to sorts.map { option(it.key, it.value) },
                ),
            )
        }
    }

    private fun failIfDown() {
        if (failing) throw StubError(500, "Server error.")
    }

    private fun option(value: String, label: String) = mapOf("value" to value, "label" to label)

    /** "rock_ballad" → "Rock Ballad". */
    private fun label(value: String) = value.split("_").joinToString(" ") { it.replaceFirstChar(Char::uppercase) }

    /** Newest first is the latest created, a tie going to the later id. */
    private fun sorted(songs: List<StubSong>, sort: String): List<StubSong> = when (sort) {
        "oldest" -> songs.sortedWith(compareBy({ it.createdAt }, { it.id }))
        "az" -> songs.sortedBy { it.title.lowercase() }
        "za" -> songs.sortedByDescending { it.title.lowercase() }
        "popular" -> songs.sortedByDescending { it.likeCount }
        else -> songs.sortedWith(compareByDescending<StubSong> { it.createdAt }.thenByDescending { it.id })
    }

    private fun home(user: StubUser?): Map<String, Any?> {
        val songs = StubData.songs
        val songOfTheDay = songs.getOrNull(LocalDate.now().dayOfYear % songs.size.coerceAtLeast(1))
        // A signed-in user's week: the comments they wrote and the likes those comments got.
        val comments = user?.let { StubData.posts.flatMap { post -> allComments(post.comments) }.filter { it.author.id == user.id } }
        return mapOf(
            "featured_songs" to sorted(songs, "popular").take(4),
            "recent_songs" to sorted(songs, "newest").take(4),
            "carousel" to songs.filter { it.hasVideo },
            "latest_blogs" to StubData.posts.sortedByDescending { it.createdAt }.take(3).map { post ->
                mapOf("slug" to post.slug, "title" to post.title, "excerpt" to post.excerpt,
                    "category" to post.category, "featured_image_url" to post.featuredImageUrl)
            },
            "quick_actions" to listOf(
                "Music" to "music", "Memory Wall" to "memory_wall", "Messages" to "message",
                "About" to "about", "Contact" to "contact",
            ).map { (title, action) -> mapOf("title" to title, "action" to action) },
            "daily_prompt" to songOfTheDay?.let {
                mapOf("title" to "Daily prompt", "body" to "What does \"${it.title}\" remind you of?", "button_label" to "Share a memory")
            },
            "quick_stats" to mapOf("songs" to songs.size, "music_videos" to songs.count { it.hasVideo }, "stories" to StubData.posts.size),
            "weekly_summary" to comments?.let {
                mapOf("memories_shared" to it.size, "echoes_received" to it.sumOf { comment -> comment.likeCount })
            },
            "about" to mapOf("title" to "About Melvovan", "body" to "A digital archive of Melvovan's songs and stories.", "button_label" to "About"),
            "cta" to mapOf("title" to "Explore the archive", "body" to "Every song, filtered your way.", "button_label" to "Browse music"),
        )
    }

    private fun allComments(comments: List<StubComment>): List<StubComment> =
        comments.flatMap { listOf(it) + allComments(it.replies) }
}
