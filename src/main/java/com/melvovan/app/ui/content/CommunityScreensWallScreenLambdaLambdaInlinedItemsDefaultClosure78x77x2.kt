/*
 * Turns a list position into a key by applying the given key function to the status stored at that
 * position.
 */
package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.ProfileStatusDto

class CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x2(
    private val key: Function1<ProfileStatusDto, Any>,
    private val items: List<ProfileStatusDto>,
  ) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
      // An index outside items throws instead of yielding a key.
      return key(items[index])
    }
  }
