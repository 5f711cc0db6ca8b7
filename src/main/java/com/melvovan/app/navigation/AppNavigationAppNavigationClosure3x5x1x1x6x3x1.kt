/*
 * Binds logout of one AuthViewModel into a no-argument callback. Every call runs logout on the
 * view model captured when the object was built.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.auth.AuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [AuthViewModel.logout]. */
internal class AppNavigationAppNavigationClosure3x5x1x1x6x3x1(
    receiver: AuthViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    AuthViewModel::class.java,
    "logout",
    "logout()V",
    0,
), Function0<Any?> {
    override fun invoke() {
        (receiver as AuthViewModel).logout()
    }
}
