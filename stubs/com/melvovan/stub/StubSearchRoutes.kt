// Stands in for the Melvovan API server's global search (GET api/search/?q=), its Eisya chat (POST
// api/mobile/eisya/chat/), its app content (GET api/mobile/app/content/) and the latest app version (GET
// api/mobile/app/version/), over the server's own data.
// The chat is NOT a chat assistant: a plain stand-in that answers with what the search finds for the words
// of the message (songs, posts, users), and with an empty answer when nothing matches.
package com.melvovan.stub

object StubSearchRoutes {
    /** The app content's eisya.enabled; a test may turn it off in-process. Back to true on reset. */
    var eisyaEnabled = true

    private class Found(val songs: List<StubSong>, val posts: List<StubPost>, val users: List<StubUser>)

    /** Case-insensitive: songs by title or artist, posts by title or excerpt, users by username or display name. */
    private fun find(term: String): Found {
        fun has(vararg fields: String) = fields.any { it.contains(term, ignoreCase = true) }
        return Found(
            StubData.songs.filter { has(it.title, it.artist) },
            StubData.posts.filter { has(it.title, it.excerpt) },
            StubData.users.filter { has(it.username, it.displayName) },
        )
    }

    private fun page(title: String, body: String, vararg sections: Pair<String, String>) =
        mapOf("title" to title, "body" to body, "sections" to sections.map { (t, b) -> mapOf("title" to t, "body" to b) })

    fun register() {
        StubServer.onReset { eisyaEnabled = true }

        StubServer.route("GET", "api/search/") {
            val q = query["q"].orEmpty().trim()
            val found = if (q.isEmpty()) Found(emptyList(), emptyList(), emptyList()) else find(q)
            mapOf(
                "success" to true,
                "query" to q,
                "songs" to found.songs.map { mapOf("id" to it.id, "title" to it.title, "artist" to it.artist) },
                "posts" to found.posts.map { mapOf("slug" to it.slug, "title" to it.title, "excerpt" to it.excerpt) },
                "users" to found.users.map { mapOf("username" to it.username, "display_name" to it.displayName, "tagline" to it.bio) },
            )
        }

        StubServer.route("POST", "api/mobile/eisya/chat/") {
            // Words of three letters or more, so that "di" or "a" does not match everything.
            val found = string("message").orEmpty().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 3 }.map(::find)
            val lines = listOfNotNull(
                found.flatMap { it.songs }.distinct().takeIf { it.isNotEmpty() }
                    ?.joinToString(prefix = "Lagu: ") { "${it.title} (${it.artist})" },
                found.flatMap { it.posts }.distinct().takeIf { it.isNotEmpty() }
                    ?.joinToString(prefix = "Blog: ") { it.title },
                found.flatMap { it.users }.distinct().takeIf { it.isNotEmpty() }
                    ?.joinToString(prefix = "Pengguna: ") { "${it.displayName} (@${it.username})" },
            )
            mapOf("answer" to lines.joinToString("\n"), "source" to if (lines.isEmpty()) "fallback" else "intern_json")
        }

        StubServer.route("GET", "api/mobile/app/content/") {
            mapOf(
                "about" to page(
                    "About Melvovan",
                    "Melvovan is the home of ${StubData.songs.size} songs by Melvovan, ${StubData.posts.size} blog posts " +
                        "and the listeners who share them.",
                    "Music" to "Listen to every song, read its lyrics and say what it meant to you.",
                    "Community" to "Write on the memory wall, comment on posts and send messages to other listeners.",
                ),
                "privacy" to page(
                    "Privacy",
                    "Melvovan keeps your email, profile, comments and messages only to run your account. They are not sold.",
                    "Your account" to "You can change your profile at any time from Settings.",
                    "Sign-in" to "Your sign-in tokens stay encrypted on this device and end when you log out.",
                ),
                "notifications" to page(
                    "Notifications",
                    "Melvovan tells you about new messages, replies to your comments, Echo gifts and announcements.",
                    "Unread" to "Each one counts as unread until you open it.",
                ),
                "playback" to page(
                    "Playback",
                    "Songs play in the app, with lyrics that follow the music where a song has them.",
                    "Guests" to "Without an account you can hear a 60 second preview of each song; sign in to hear it all.",
                ),
                "app_info" to mapOf(
                    "name" to "Melvovan", "version" to "2.0.23", "build" to "2023", "platform" to "Android",
                    "description" to "Melvovan is a space for music, memory, and quiet connection.",
                ),
                "eisya" to mapOf("enabled" to eisyaEnabled, "fallback_mode" to "intern_json"),
            )
        }

        StubServer.route("GET", "api/mobile/app/version/") {
            mapOf(
                "latest_version" to "2.0.23", "version_code" to 2023, "download_url" to "${baseUrl}download/",
                "apk_url" to "${baseUrl}download/melvovan-2.0.23.apk", "release_notes" to listOf("Settings, About and the legal pages."),
                "download_count" to 0,
            )
        }
    }
}
