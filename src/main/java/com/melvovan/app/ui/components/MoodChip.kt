/*
 * Builds a short mood text from a key, optional label and optional icon, and shows it as a small
 * pill-shaped accent chip. MoodChip passes its inputs to moodDisplayLabel, which takes a default
 * icon from moodIcons, unless value and label are both blank.
 */
package com.melvovan.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanAccentSoft

import java.util.Locale

internal val moodIcons = mapOf(
    "happy" to "😊",
    "grateful" to "🌻",
    "peaceful" to "😌",
    "calm" to "😌",
    "hopeful" to "✨",
    "reflective" to "🌙",
    "melancholy" to "🌧️",
    "heartbroken" to "💔",
    "loved" to "❤️",
    "missing" to "🌧️",
    "midnight_memory" to "🌙",
    "listening" to "🎵",
    "motivated" to "🔥",
    "inspired" to "🎵",
    "dreaming" to "☁️"
)

/**
 * An explicit label or icon wins, and a blank one is derived from value.
 */
fun moodDisplayLabel(value: String, label: String = "", icon: String = ""): String {
    val baseLabel = label.ifBlank {
        // Title-cases each underscore-separated word, so "midnight_memory" becomes "Midnight
        // Memory", shown as "🌙 Midnight Memory" with its mapped icon.
        value.replace("_", " ").split(" ").joinToString(" ") { word ->
            word.replaceFirstChar { character -> character.uppercase(Locale.ROOT) }
        }
    }.trim()
    val safeIcon = icon.ifBlank { moodIcons[value].orEmpty() }
    return when {
        baseLabel.isBlank() && safeIcon.isBlank() -> "Post"
        baseLabel.isBlank() -> safeIcon
        // Skips the prefix when the label already starts with the icon, so the icon is not shown
        // twice.
        safeIcon.isBlank() || baseLabel.startsWith(safeIcon) -> baseLabel
        else -> "$safeIcon $baseLabel"
    }
}

@Composable
fun MoodChip(
    value: String,
    label: String = "",
    icon: String = "",
    fallback: String = "Post",
    modifier: Modifier = Modifier
) {
    // The fallback is used only here. A value such as "_" derives an empty label and has no icon,
    // so it still shows "Post" whatever the fallback is.
    val text = if (value.isBlank() && label.isBlank()) fallback else moodDisplayLabel(value, label, icon)
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(999.dp),
        color = melvovanAccentSoft
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp),
            color = melvovanAccent,
            fontWeight = FontWeight.Bold,
            fontSize = 10.sp
        )
    }
}
