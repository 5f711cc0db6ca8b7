/*
 * Marks the app's Showkase root, the entry point for its generated component catalog.
 */
package com.melvovan.app.ui.catalog

import com.airbnb.android.showkase.annotation.ShowkaseRoot
import com.airbnb.android.showkase.annotation.ShowkaseRootModule

@ShowkaseRoot
class MelvovanShowkaseRootModule : ShowkaseRootModule
