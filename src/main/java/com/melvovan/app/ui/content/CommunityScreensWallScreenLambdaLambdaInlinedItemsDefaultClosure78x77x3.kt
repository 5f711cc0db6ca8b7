/*
 * Turns a list position into a content type by applying contentType to the status stored at that
 * position.
 */
package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.ProfileStatusDto

class CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x3(
    private val contentType: Function1<ProfileStatusDto, Any?>,
    private val items: List<ProfileStatusDto>,
  ) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
      // An index outside items throws; a null result is passed back unchanged.
      return contentType(items[index])
    }
  }
