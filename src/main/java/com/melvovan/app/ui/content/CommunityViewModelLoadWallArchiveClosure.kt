/*
 * Fetches profile posts for username through model.repository and writes the outcome into
 * model._state. It tracks the last page reached, whether more pages exist and whether the viewer
 * owns the wall.
 */
package com.melvovan.app.ui.content

import kotlinx.coroutines.CoroutineScope

/** Loads the next wall archive page, or the first one again on reset. */
internal class CommunityViewModelLoadWallArchiveClosure(
    private val reset: Boolean,
    private val model: CommunityViewModel,
    private val username: String,
    private val visitor: Boolean,
  ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
      // Example: with wallArchivePage 2 and reset false, page 3 is requested; with reset true,
      // page 1 is requested whatever the stored page is.
      val page = if (reset) 1 else model._state.value.wallArchivePage + 1
      // On success, the page's results replace the archive on reset and are appended otherwise.
      // The page is stored, hasMore stays true only while payload.next is non-null, the owner flag
      // is the inverse of visitor, and error is cleared. On failure only error changes, so the
      // list and page stay as they were.
      model.repository.profilePosts(username, page, visitor)
        .onSuccess { payload ->
          model._state.value = model._state.value.copy(
            wallArchive = if (reset) payload.results else model._state.value.wallArchive + payload.results,
            wallArchivePage = page,
            wallArchiveHasMore = payload.next != null,
            wallArchiveIsOwner = !visitor,
            error = null,
          )
        }
        .onFailure { e ->
          model._state.value = model._state.value.copy(error = e.message)
        }
    }
  }
