/*
 * Groups search hits into songs, posts and users; each list defaults to empty.
 */
package com.melvovan.app.data.model

data class GlobalSearchResults(
    val songs: List<SearchSong> = emptyList(),
    val posts: List<SearchPost> = emptyList(),
    val users: List<SearchUser> = emptyList()
)
