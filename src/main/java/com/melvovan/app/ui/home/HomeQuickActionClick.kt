package com.melvovan.app.ui.home

import com.melvovan.app.data.model.HomeQuickAction

/**
 * Forwards the action's action string, not the whole action, to the callback; an action with no
 * action string does nothing.
 */
internal class HomeQuickActionClick(
    private val onAction: (String) -> Unit,
    private val action: HomeQuickAction,
) : () -> Unit {
    override fun invoke() {
        action.action?.let(onAction)
    }
}
