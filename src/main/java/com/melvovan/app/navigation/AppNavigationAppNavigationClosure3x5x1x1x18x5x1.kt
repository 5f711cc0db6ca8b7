/*
 * Three-string callback passing current, new and confirmation passwords positionally to
 * changePassword; reordering either side would mix them up.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x18x5x1(private val viewModel: CommunityViewModel) : (String, String, String) -> Unit {
    override fun invoke(current: String, new: String, confirm: String) = viewModel.changePassword(current, new, confirm)
}
