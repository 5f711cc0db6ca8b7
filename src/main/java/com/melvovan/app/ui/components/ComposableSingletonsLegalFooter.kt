package com.melvovan.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.melvovan.app.ui.theme.melvovanAccent

// Content of the legal footer's close button, created once and shared.
internal object `ComposableSingletons$LegalFooterKt` {
    val `lambda$-1053072475`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1053072475,
        false,
        {
            it: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C76@3339L38:LegalFooter.kt#2uhwlq")
            // Runs the body unless the changed bits show nothing differs: 0x11 masks the low bit
            // and the RowScope slot, and only the value 16 allows skipping. The low bit forces the
            // body to run even then.
            if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    // Tracing calls run only while a trace is being recorded. The start and end
                    // calls must stay paired inside the executed branch.
                    traceEventStart(-1053072475, changed, -1,
                        "com.melvovan.app.ui.components.ComposableSingletons\$LegalFooterKt.lambda$-1053072475.<anonymous> (LegalFooter.kt:76)")
                }
                // The label is fixed, so one shared instance works for every footer.
                Text(text = "Close",
                    color = melvovanAccent)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Nothing changed, so the content composed last time is kept as is.
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>
}
