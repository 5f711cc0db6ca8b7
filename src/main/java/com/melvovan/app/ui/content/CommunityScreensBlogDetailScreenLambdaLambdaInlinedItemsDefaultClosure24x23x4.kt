/*
 * Draws one blog comment row in a lazy list. It looks up the comment at the given index and
 * renders it with BlogCommentCard. The auth state and profile callback are handed on as they are,
 * and the reply callback is wrapped so that each posted reply also carries this comment's id.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melvovan.app.data.remote.dto.BlogCommentDto
import com.melvovan.app.ui.auth.AuthUiState

class CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x4(
    private val items: List<BlogCommentDto>,
    private val authState: AuthUiState,
    private val onOpenProfile: (String) -> Unit,
    private val onPostComment: (String, Int) -> Unit,
  ) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
      scope: LazyItemScope,
      index: Int,
    ) {
      // The comment is read once so the reply lambda below captures this row's comment, not
      // whatever sits at the index later.
      val comment = items[index]
      // Replies to a comment are posted with the comment's id as parent
      BlogCommentCard(
        comment,
        authState,
        onOpenProfile,
        { content -> onPostComment(content, comment.id) },
      )
    }
  }
