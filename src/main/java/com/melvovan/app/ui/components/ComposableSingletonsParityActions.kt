package com.melvovan.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

// Composable lambdas of the parity action components, created once and shared.
internal object `ComposableSingletons$ParityActionsKt` {
    val `lambda$-1040540975`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1040540975,
        false,
        {
            composer: Composer, changed: Int ->
            sourceInformation(composer, "C150@5981L350:ParityActions.kt#2uhwlq")
            // Bits 0 and 1 of changed decide this: a value of 2 means nothing differs and the body
            // may be skipped, while a set low bit forces it to run.
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(-1040540975, changed, -1,
                        "com.melvovan.app.ui.components.ComposableSingletons\$ParityActionsKt.lambda$-1040540975.<anonymous> (ParityActions.kt:150)")
                }
                // Full width plus 15 dp vertical padding makes the whole row, not just the word,
                // the touch target.
                Text(text = "Batal",
                    modifier = Modifier.fillMaxWidth().padding(vertical = 15.dp),
                    color = melvovanTextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping keeps the earlier result, so this fixed label is never rebuilt
                // needlessly.
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

    val `lambda$-26548781`: Function2<Composer, Int, Unit> = composableLambdaInstance(-26548781, false,
        {
            composer: Composer, changed: Int ->
            sourceInformation(composer, "C118@4680L281:ParityActions.kt#2uhwlq")
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(-26548781, changed, -1,
                        "com.melvovan.app.ui.components.ComposableSingletons\$ParityActionsKt.lambda$-26548781.<anonymous> (ParityActions.kt:118)")
                }
                // Drag handle bar, 54 by 5 dp. A 999 dp corner radius is far more than half the 5
                // dp height, so both ends are fully round. The alpha 36/100 gives 0.36 opacity of
                // the secondary text colour.
                Box(modifier = Modifier.padding(top = 12.dp,
                    bottom = 8.dp).size(width = 54.dp,
                    height = 5.dp).background(color = melvovanTextSecondary.copy(alpha = 36.0f.div(100.0f)),
                    shape = RoundedCornerShape(999.dp)))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

    /**
     * Every lambda here has a fixed key that identifies it to the runtime, so changing a key is
     * treated as a different composable.
     */
    val `lambda$320183636`: Function2<Composer, Int, Unit> = composableLambdaInstance(320183636, false,
        {
            composer: Composer, changed: Int ->
            sourceInformation(composer, "C266@9577L2,262@9453L185:ParityActions.kt#2uhwlq")
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(320183636, changed, -1,
                        "com.melvovan.app.ui.components.ComposableSingletons\$ParityActionsKt.lambda$320183636.<anonymous> (ParityActions.kt:262)")
                }
                // Sample row with fixed values and a no-op click, padded 16 dp. The lambda
                // captures nothing, so a single shared instance is enough.
                KvCommentActionRow(false,
                    3,
                    2,
                    {},
                    Modifier.padding(16.dp))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

    val `lambda$1096239600`: Function2<Composer, Int, Unit> = composableLambdaInstance(1096239600,
        false,
        {
            composer: Composer, changed: Int ->
            sourceInformation(composer,
                "C250@9113L2,251@9141L2,252@9193L2,252@9208L2,246@8995L275:ParityActions.kt#2uhwlq")
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(1096239600, changed, -1,
                        "com.melvovan.app.ui.components.ComposableSingletons\$ParityActionsKt.lambda$1096239600.<anonymous> (ParityActions.kt:246)")
                }
                // Sample action bar with owner actions whose edit and delete handlers do nothing.
                // It holds no state, so it is built once and reused.
                KvActionBar(true,
                    12,
                    5,
                    {},
                    {},
                    ownerPostActions(onEdit = {}, onDelete = {}),
                    Modifier.padding(16.dp))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

    val `lambda$739963612`: Function2<Composer, Int, Unit> = composableLambdaInstance(739963612, false,
        {
            composer: Composer, changed: Int ->
            sourceInformation(composer, "C100@3996L228:ParityActions.kt#2uhwlq")
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(739963612, changed, -1,
                        "com.melvovan.app.ui.components.ComposableSingletons\$ParityActionsKt.lambda$739963612.<anonymous> (ParityActions.kt:100)")
                }
                // The contentDescription gives screen readers a label for this icon-only button,
                // which has no visible text.
                Icon(imageVector = Icons.Filled.MoreHoriz,
                    contentDescription = "More actions",
                    modifier = Modifier.size(25.dp),
                    tint = melvovanTextSecondary)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>
}
