// Stands in for the Melvovan API server's profile endpoints: the signed-in user's profile and its
// edit (text fields, room theme, pinned song and playlist), users' profiles, their posts page by
// page and their playlists, a playlist with its songs, and the Echo Points economy: the echo shop
// (each item bought once), echo gifts (a catalogue, each user's received collection, sending that
// moves the gift's price to the receiver) and point transfers. Kept here and re-seeded on reset.
package com.melvovan.stub

/** A playlist; serialised as the app's PlaylistSummaryDto, or PlaylistDetailDto with its songs. */
class StubPlaylist(val id: Int, val owner: StubUser, val name: String, val description: String, val songIds: List<Int>)

/** An echo shop item (EchoShopItemDto) or an echo gift (EchoGiftDto): a name and a price in Echo Points. */
class StubEchoItem(val id: Int, val name: String, val kind: String, val label: String, val description: String, val price: Int)

object StubProfileRoutes {
    const val POSTS_PAGE_SIZE = 5

    /** The profile's own text fields by JSON name (display_name and bio live on StubUser), per user id. */
    private val fields = mutableMapOf<Int, MutableMap<String, String>>()
    private val pins = mutableMapOf<Int, Pair<Int?, Int?>>()
    val playlists = mutableListOf<StubPlaylist>()
    private val roomThemes = linkedMapOf("classic" to "Classic Room", "midnight" to "Midnight Studio", "sunrise" to "Sunrise Loft")
    private val textFields = listOf(
        "room_theme", "profile_mood", "location", "favorite_genres", "favorite_artist", "personal_quote",
        "website_url", "instagram_url", "tiktok_url", "youtube_url",
    )
    private val shop = listOf(
        StubEchoItem(1, "Neon Room", "room_theme", "Room theme", "A glowing room for your profile.", 100),
        StubEchoItem(2, "Golden Frame", "avatar_frame", "Avatar frame", "A gold frame around your avatar.", 300),
        StubEchoItem(3, "Aurora Badge", "badge", "Badge", "A badge that shimmers.", 900),
    )
    private val gifts = listOf(
        StubEchoItem(1, "Paper Star", "common", "Common", "A small star folded by hand.", 10),
        StubEchoItem(2, "Night Lantern", "rare", "Rare", "A lantern for late listening.", 50),
        StubEchoItem(3, "Golden Vinyl", "legendary", "Legendary", "A record for a favourite listener.", 200),
    )
    private val purchases = mutableSetOf<Pair<Int, Int>>()

    /** Gifts received, as (receiver id, gift id), one entry per gift sent. */
    private val received = mutableListOf<Pair<Int, Int>>()

    fun register() {
        StubServer.onReset(::seed)
        StubServer.route("GET", "api/v1/me/profile/") { requireUser().let { profile(it, it) } }
        StubServer.route("PATCH", "api/mobile/me/profile/edit/") {
            val user = requireUser()
            string("display_name")?.trim()?.takeIf { it.isNotEmpty() }?.let { user.displayName = it }
            string("bio")?.let { user.bio = it }
            val own = fields.getOrPut(user.id) { mutableMapOf() }
            textFields.forEach { key -> string(key)?.let { own[key] = it } }
            if (own["room_theme"].orEmpty() !in roomThemes) throw StubError(400, "Choose one of the room themes.")
            val song = json.get("pinned_song")?.takeUnless { it.isJsonNull }?.asInt
            val playlist = json.get("pinned_playlist")?.takeUnless { it.isJsonNull }?.asInt
            if (song != null && StubData.song(song) == null) throw StubError(400, "Unknown song.")
            if (playlist != null && playlists.none { it.id == playlist && it.owner.id == user.id }) throw StubError(400, "Pin one of your own playlists.")
            pins[user.id] = song to playlist
            profile(user, user)
        }
        StubServer.route("GET", "api/mobile/profiles/{username}/") { profile(user(), StubServer.currentUser(exchange)) }
        StubServer.route("GET", "api/mobile/profiles/{username}/posts/") {
            val viewer = StubServer.currentUser(exchange)
            val user = user()
            val own = viewer?.id == user.id && query["visitor"] != "1"
            val posts = StubCommunityRoutes.statuses.filter { it.author.id == user.id && (own || it.isPublic) }.sortedByDescending { it.id }
            paged(posts, POSTS_PAGE_SIZE, "api/mobile/profiles/${user.username}/posts/") { StubCommunityRoutes.status(it, viewer) }
        }
        StubServer.route("GET", "api/mobile/profiles/{username}/playlists/") { user().let { u -> playlists.filter { it.owner.id == u.id }.map(::summary) } }
        StubServer.route("GET", "api/mobile/playlists/{id}/") {
            val playlist = playlists.firstOrNull { it.id == param("id") } ?: throw StubError(404, "Not found.")
            summary(playlist) + ("songs" to playlist.songIds.mapNotNull(StubData::song))
        }
        StubServer.route("GET", "api/mobile/echo-shop/") { shop(requireUser()) }
        StubServer.route("POST", "api/mobile/echo-shop/{id}/buy/") {
            val user = requireUser()
            val item = shop.firstOrNull { it.id == param("id") } ?: throw StubError(404, "Not found.")
            if (user.id to item.id in purchases) throw StubError(400, "You already own ${item.name}.")
            spend(user, item.price)
            purchases += user.id to item.id
            shop(user)
        }
        StubServer.route("GET", "api/mobile/echo-gifts/") {
            val user = requireUser()
            giftShop(user, query["username"]?.let(::findUser) ?: user)
        }
        StubServer.route("POST", "api/mobile/echo-gifts/{id}/send/") {
            val user = requireUser()
            val gift = gifts.firstOrNull { it.id == param("id") } ?: throw StubError(404, "Not found.")
            val receiver = receiver(user)
            spend(user, gift.price)
            receiver.echoPoints += gift.price
            received += receiver.id to gift.id
            giftShop(user, user)
        }
        StubServer.route("POST", "api/mobile/echo-transfer/") {
            val user = requireUser()
            val amount = json.get("amount")?.takeUnless { it.isJsonNull }?.asInt ?: 0
            if (amount < 1) throw StubError(400, "Transfer at least 1 Echo Point.")
            val receiver = receiver(user)
            spend(user, amount)
            receiver.echoPoints += amount
            giftShop(user, user)
        }
    }

    /** A user's profile as [viewer] (null: signed out) sees it: ProfileDetailDto, every field present. */
    fun profile(user: StubUser, viewer: StubUser?): Map<String, Any?> {
        val own = fields[user.id].orEmpty()
        val posts = StubCommunityRoutes.statuses.filter { it.author.id == user.id && (it.isPublic || viewer?.id == user.id) }.sortedByDescending { it.id }
        val lists = playlists.filter { it.owner.id == user.id }
        val (song, playlist) = pins[user.id] ?: (null to null)
        return textFields.associateWith { own[it].orEmpty() } + mapOf(
            "user" to user,
            "bio" to user.bio,
            "room_theme_label" to roomThemes[own["room_theme"]].orEmpty(),
            "echo_points" to user.echoPoints,
            "current_level" to 1 + user.echoPoints / 100,
            "rank_title" to if (user.echoPoints >= 300) "Devoted Listener" else "Listener",
            "special_role" to if (user.isStaff) "artist" else "",
            "special_role_label" to if (user.isStaff) "Artist" else "",
            "is_verified" to user.isStaff,
            "joined_label" to "Joined 2026",
            "profile_sound_title" to "", "profile_sound_artist" to "", "profile_sound_audio_url" to "", "profile_sound_artwork_url" to "", "profile_sound_duration" to 0,
            "follower_count" to 0,
            "following_count" to 0,
            "liked_count" to posts.sumOf { it.likes.size },
            "playlist_count" to lists.size,
            "status_count" to posts.size,
            "pinned_song" to song?.let(StubData::song),
            "favorite_playlist" to lists.firstOrNull { it.id == playlist }?.let(::summary),
            "recently_played" to emptyList<Any>(),
            "recent_statuses" to posts.take(POSTS_PAGE_SIZE).map { StubCommunityRoutes.status(it, viewer) },
            "recent_activity" to emptyList<Any>(),
            "achievements" to emptyList<Any>(),
        )
    }

    /** The edit form's options (ProfileEditOptionsDto): songs, the user's playlists, room themes, current pins. */
    fun editOptions(user: StubUser): Map<String, Any?> = mapOf(
        "songs" to StubData.songs,
        "playlists" to playlists.filter { it.owner.id == user.id }.map(::summary),
        "room_themes" to roomThemes.map { mapOf("value" to it.key, "label" to it.value) },
        "profile" to profile(user, user),
        "selected_pinned_song" to pins[user.id]?.first,
        "selected_pinned_playlist" to pins[user.id]?.second,
    )

    private fun summary(p: StubPlaylist): Map<String, Any?> =
        mapOf("id" to p.id, "name" to p.name, "slug" to p.name.lowercase().replace(' ', '-'), "description" to p.description, "total_songs" to p.songIds.size, "is_public" to true)

    private fun shop(user: StubUser): Map<String, Any?> = mapOf(
        "echo_points" to user.echoPoints,
        "items" to shop.map { item ->
            val owned = user.id to item.id in purchases
            mapOf(
                "id" to item.id, "name" to item.name, "slug" to item.name.lowercase().replace(' ', '-'), "description" to item.description,
                "price" to item.price, "item_type" to item.kind, "item_type_label" to item.label, "has_purchased" to owned,
                "can_purchase" to (!owned && user.echoPoints >= item.price), "points_needed" to maxOf(0, item.price - user.echoPoints),
            )
        },
    )

    /** The gift shop as [viewer] sees it, with [owner]'s received collection (EchoGiftShopDto). */
    private fun giftShop(viewer: StubUser, owner: StubUser): Map<String, Any?> {
        fun gift(g: StubEchoItem) = mapOf(
            "id" to g.id, "name" to g.name, "tier" to g.kind, "tier_label" to g.label, "description" to g.description,
            "price_echo" to g.price, "can_send" to (viewer.echoPoints >= g.price),
        )
        val collection = received.filter { it.first == owner.id }.groupingBy { it.second }.eachCount().map { (id, count) ->
            val g = gifts.first { it.id == id }
            mapOf("gift" to gift(g), "count" to count, "total_echo" to count * g.price)
        }
        return mapOf("echo_points" to viewer.echoPoints, "collection_owner" to owner.username, "gifts" to gifts.map(::gift), "collection" to collection)
    }

    private fun spend(user: StubUser, price: Int) {
        if (price > user.echoPoints) throw StubError(400, "Not enough Echo Points: you have ${user.echoPoints}.")
        user.echoPoints -= price
    }

    private fun StubCall.receiver(sender: StubUser): StubUser {
        val receiver = string("receiver")?.trim()?.let(::findUser) ?: throw StubError(404, "User not found.")
        if (receiver.id == sender.id) throw StubError(400, "Choose someone other than yourself.")
        return receiver
    }

    private fun findUser(username: String): StubUser? = StubData.users.firstOrNull { it.username.equals(username, ignoreCase = true) }

    private fun StubCall.user(): StubUser = findUser(params.getValue("username")) ?: throw StubError(404, "Not found.")

    /** The seed: Melvo's and Aisyah's playlists, Melvo's room theme and pins, no purchases or gifts yet. */
    private fun seed() {
        val (melvo, aisyah) = StubData.users
        fields.clear()
        pins.clear()
        purchases.clear()
        received.clear()
        playlists.clear()
        playlists += StubPlaylist(1, melvo, "Night Drive", "Songs for the road home.", listOf(1, 3, 4))
        playlists += StubPlaylist(2, melvo, "Quiet Mornings", "Soft songs for early light.", listOf(5, 6))
        playlists += StubPlaylist(3, aisyah, "Rainy Days", "For the window seat.", listOf(2, 5))
        fields[melvo.id] = mutableMapOf("room_theme" to "midnight", "profile_mood" to "hopeful", "location" to "Kuala Lumpur", "favorite_genres" to "pop, ballad")
        fields[aisyah.id] = mutableMapOf("room_theme" to "classic", "location" to "Penang")
        pins[melvo.id] = 1 to 1
    }
}
