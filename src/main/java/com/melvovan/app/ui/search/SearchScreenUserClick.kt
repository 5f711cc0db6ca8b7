/*
 * Adapts a String callback into a no-argument click action that passes the held user's username.
 */
package com.melvovan.app.ui.search

import com.melvovan.app.data.model.SearchUser

internal class SearchScreenUserClick(
    private val onUserClick: (String) -> Unit,
    private val user: SearchUser,
) : () -> Unit {
    override fun invoke() {
        onUserClick(user.username)
    }
}
