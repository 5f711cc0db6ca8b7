/*
 * Declares suspend operations for all songs, one song by id, a filtered music feed and the home
 * feed, each returning a Result.
 */
package com.melvovan.app.data.repository

import com.melvovan.app.data.model.HomeFeed
import com.melvovan.app.data.model.MusicFeed
import com.melvovan.app.data.model.Song

interface SongRepository {
    suspend fun getSongs(): Result<List<Song>>
    suspend fun getSong(songId: Int): Result<Song>
    /**
     * With no arguments this asks for an empty query, null genre and type, sorted by "newest".
     */
    suspend fun getMusic(
        query: String = "",
        genre: String? = null,
        type: String? = null,
        sort: String = "newest",
    ): Result<MusicFeed>

    suspend fun getHome(): Result<HomeFeed>
}
