/*
 * Wraps the API service's search and assistant calls, turning transport objects into app models
 * and any exception into a failed Result. Text inputs are trimmed before sending, and song artwork
 * paths are made absolute.
 */
package com.melvovan.app.data.repository

import com.melvovan.app.data.model.GlobalSearchResults
import com.melvovan.app.data.model.SearchPost
import com.melvovan.app.data.model.SearchSong
import com.melvovan.app.data.model.SearchUser
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.EisyaChatRequestDto

class SearchRepository(private val apiService: MelvovanApiService) {
    suspend fun search(query: String): Result<GlobalSearchResults> =
        runCatching {
            val dto = apiService.search(query.trim())
            // A blank display name falls back to the username, and artwork goes through
            // absoluteUrl so the UI gets either null or a full address.
            GlobalSearchResults(
                songs = dto.songs.map { SearchSong(it.id, it.title, it.artist, absoluteUrl(it.artwork)) },
                posts = dto.posts.map { SearchPost(it.slug, it.title, it.excerpt) },
                users = dto.users.map { SearchUser(it.username, it.displayName.ifBlank { it.username }, it.tagline) },
            )
        }

    suspend fun askEisya(message: String, userName: String? = null): Result<String> =
        runCatching {
            // A user name that is blank after trimming is sent as null rather than as an empty
            // string.
            val request = EisyaChatRequestDto(
                message = message.trim(),
                userName = userName?.trim()?.takeIf { it.isNotBlank() },
            )
            apiService.askEisya(request).answer
        }

    private fun absoluteUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        // Relative paths are joined to the media base with exactly one slash, so "/art/a.jpg" and
        // "art/a.jpg" give the same result.
        return if (url.startsWith("http://") || url.startsWith("https://")) url else "https://media.example/".trimEnd('/') + "/" + url.trimStart('/')
    }
}
