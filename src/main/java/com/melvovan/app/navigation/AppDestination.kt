/*
 * Declares each screen as a singleton holding its route pattern, title and optional icon. The
 * companion builds the bottom-bar, drawer and full lists from these objects. fromRoute maps a
 * route string back to its destination by exact match over allItems. bottomDestinationForRoute
 * builds on fromRoute to pick the bottom tab to highlight. Three destinations take an argument in
 * their route, and they build a concrete route with createRoute.
 */
package com.melvovan.app.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.ui.graphics.vector.ImageVector

/** Every route of the app's graph, with the title and icon the shell shows for it. */
sealed class AppDestination(val route: String, val label: String, val icon: ImageVector? = null) {
    data object Home : AppDestination("home", "Home", Icons.Filled.Home)
    data object Music : AppDestination("music", "Music", Icons.Filled.MusicNote)
    data object Discography : AppDestination("discography", "Discography", Icons.Filled.Album)
    data object Search : AppDestination("search", "Search", Icons.Filled.Search)
    data object Message : AppDestination("message", "Message", Icons.Filled.Email)
    data object Me : AppDestination("me", "Me", Icons.Filled.Person)
    /**
     * Destinations without an icon, like this one, are all left out of the drawer and bottom lists
     * and appear only in allItems.
     */
    data object EditProfile : AppDestination("edit_profile", "Edit Profile")
    data object VisitorProfile : AppDestination("visitor_profile", "Profile")
    data object ProfilePosts : AppDestination("profile_posts", "Posts")
    data object ProfilePlaylists : AppDestination("profile_playlists", "Playlists")
    /**
     * The route is a pattern with a {playlistId} placeholder. createRoute(12) gives "playlist/12",
     * which fromRoute does not match, since it compares against the pattern itself.
     */
    data object PlaylistDetail : AppDestination("playlist/{playlistId}", "Playlist") {
        fun createRoute(playlistId: Int) = "playlist/$playlistId"
    }
    data object Blog : AppDestination("blog", "Blog", Icons.AutoMirrored.Filled.Article)
    data object MemoryWall : AppDestination("memory_wall", "Memory Wall", Icons.Filled.Forum)
    data object BlogDetail : AppDestination("blog/{slug}", "Blog") {
        fun createRoute(slug: String) = "blog/$slug"
    }
    data object Contact : AppDestination("contact", "Contact", Icons.Filled.SupportAgent)
    data object About : AppDestination("about", "About", Icons.Filled.Info)
    data object Privacy : AppDestination("privacy", "Privacy")
    data object Terms : AppDestination("terms", "Terms")
    data object Cookies : AppDestination("cookies", "Cookies")
    data object Guidelines : AppDestination("guidelines", "Guidelines")
    data object Copyright : AppDestination("copyright", "Copyright")
    data object Settings : AppDestination("settings", "Settings", Icons.Filled.Settings)
    data object Login : AppDestination("login", "Sign In")
    data object Register : AppDestination("register", "Create Account")
    data object SongDetail : AppDestination("song/{songId}", "Song") {
        fun createRoute(songId: Int) = "song/$songId"
    }

    companion object {
        /**
         * This is a getter, so each read builds a fresh list; the five items keep the order given
         * here.
         */
        val bottomNavigationItems: List<AppDestination> get() = listOf(Home, Music, Search, Message, Me)
        val drawerItems: List<AppDestination>
            get() = listOf(Home, Music, Discography, Search, Blog, MemoryWall, Message, Me, Settings, About, Contact)
        /**
         * Every destination object appears exactly once across drawerItems and this extra list. A
         * new destination left out here is unknown to fromRoute, and therefore to
         * bottomDestinationForRoute.
         */
        val allItems: List<AppDestination>
            get() = drawerItems + listOf(
                EditProfile, VisitorProfile, ProfilePosts, ProfilePlaylists, PlaylistDetail, BlogDetail,
                Privacy, Terms, Cookies, Guidelines, Copyright, Login, Register, SongDetail,
            )

        /**
         * Matching is on the exact string. A null route, or a filled one such as "song/3", finds
         * nothing and yields null; the pattern "song/{songId}" yields SongDetail.
         */
        fun fromRoute(route: String?): AppDestination? = allItems.find { it.route == route }

        /** The tab that stays lit for [route]: its own, or the one its screen is reached from. */
        fun bottomDestinationForRoute(route: String?): AppDestination? = when (val destination = fromRoute(route)) {
            null -> null
            in bottomNavigationItems -> destination
            // Order matters: the bottom-tab check above runs first, so Me itself returns Me, and
            // these account-side screens light Me.
            EditProfile, VisitorProfile, ProfilePosts, ProfilePlaylists, PlaylistDetail, Settings, Login, Register -> Me
            // For example, "song/{songId}" resolves to SongDetail and lights Music. Every other
            // known destination, such as Blog, About or Terms, falls through to Home.
            Discography, SongDetail -> Music
            else -> Home
        }
    }
}
