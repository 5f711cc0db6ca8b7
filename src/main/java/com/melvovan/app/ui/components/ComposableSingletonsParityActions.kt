/*
 * Supplies fixed-look building blocks for the parity action components, such as labels, a sheet
 * handle and an icon, plus two previews that feed sample values into KvCommentActionRow and
 * KvActionBar. None of them takes parameters, so any change to size, color or text here applies
 * everywhere they are used.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

// Composable lambdas of the parity action components, created once and shared.
internal object ComposableSingletonsParityActions {
    /**
     * fillMaxWidth with 15.dp vertical padding turns the label into a full-width strip, and its
     * text is centered inside that strip.
     */
    val cancelLabel: @Composable () -> Unit = {
        Text(text = "Batal",
            modifier = Modifier.fillMaxWidth().padding(vertical = 15.dp),
            color = melvovanTextPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
    }

    /**
     * Alpha is 36/100 = 0.36 of the secondary text color. The 999.dp corner radius is more than
     * half the 5.dp height, so the ends render fully rounded.
     */
    val dragHandle: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(top = 12.dp,
            bottom = 8.dp).size(width = 54.dp,
            height = 5.dp).background(color = melvovanTextSecondary.copy(alpha = 36.0f.div(100.0f)),
            shape = RoundedCornerShape(999.dp)))
    }

    /**
     * The arguments are positional and follow KvCommentActionRow's parameter order, so reordering
     * those parameters would change what this preview passes.
     */
    val commentActionRowPreview: @Composable () -> Unit = {
        KvCommentActionRow(false,
            3,
            2,
            {},
            Modifier.padding(16.dp))
    }

    /**
     * The owner action set is built from empty edit and delete callbacks, so every callback in
     * this preview does nothing.
     */
    val actionBarPreview: @Composable () -> Unit = {
        KvActionBar(true,
            12,
            5,
            {},
            {},
            ownerPostActions(onEdit = {}, onDelete = {}),
            Modifier.padding(16.dp))
    }

    /**
     * The content description gives screen readers a label for an icon that has no visible text.
     */
    val moreActionsIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.MoreHoriz,
            contentDescription = "More actions",
            modifier = Modifier.size(25.dp),
            tint = melvovanTextSecondary)
    }
}
