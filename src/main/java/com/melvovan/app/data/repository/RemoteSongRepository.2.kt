package com.melvovan.app.data.repository

import com.melvovan.app.data.model.AdvancedLyric
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlin.text.RegexOption

fun parseAdvancedLyrics(bytes: ByteArray, sourceName: String = ""): List<AdvancedLyric> {
    if (bytes.isEmpty()) return emptyList()

    return runCatching {
        val xml = decodeRzlrc(bytes)
        if (!isRzlrcSource(sourceName)) return emptyList()
        if (!Regex("<Lyric\\b", RegexOption.IGNORE_CASE).containsMatchIn(xml)) return emptyList()
        val itemRegex = Regex("<item\\b(?![^>]*/>)([^>]*)>([\\s\\S]*?)</item>", RegexOption.IGNORE_CASE)
        val textRegex = Regex("<text\\b[^>]*>([\\s\\S]*?)</text>", RegexOption.IGNORE_CASE)

        itemRegex.findAll(xml)
            .mapNotNull { parseAdvancedLyricsMatch(textRegex, it) }
            .toList()
    }.getOrDefault(emptyList())
}

private fun parseAdvancedLyricsMatch(textRegex: Regex, match: MatchResult): AdvancedLyric? {
    val attributes = match.groupValues[1]
    val content = match.groupValues[2]
    val startMs = attributeValue(attributes, "dStartTime")?.toDoubleOrNull() ?: return null
    val endMs = attributeValue(attributes, "dEndTime")?.toDoubleOrNull()
    val textBlock = textRegex.find(content)?.groupValues?.getOrNull(1).orEmpty()
    val rawText = decodeXmlEntities(textBlock)
    val text = cleanAdvancedText(rawText)

    if (text.isBlank()) return null

    return AdvancedLyric(
        startMs = startMs,
        endMs = endMs?.takeIf { it > startMs },
        text = text,
        rawMarkupText = rawText,
        highlightText = text,
        highlightMarkers = extractHighlightMarkers(rawText),
        highlightMarkerPositions = extractHighlightMarkerPositions(rawText),
    )
}

// Tries UTF-16 first and falls back to UTF-8 when the bytes are not valid UTF-16.
private fun decodeRzlrc(bytes: ByteArray): String =
    try {
        strictDecode(bytes, StandardCharsets.UTF_16)
    } catch (e: CharacterCodingException) {
        strictDecode(bytes, StandardCharsets.UTF_8)
    }

private fun strictDecode(bytes: ByteArray, charset: Charset): String =
    charset.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .decode(ByteBuffer.wrap(bytes))
        .toString()

private fun isRzlrcSource(sourceName: String): Boolean {
    val cleanSource = sourceName.substringBefore("?").lowercase(Locale.ROOT)
    return cleanSource.isBlank() || cleanSource.endsWith("")
}

private fun attributeValue(attributes: String, name: String): String? =
    Regex(name + "", RegexOption.IGNORE_CASE)
        .find(attributes)
        ?.groupValues
        ?.getOrNull(2)
        ?.let(::decodeXmlEntities)

private fun extractHighlightMarkers(rawText: String): List<Double> =
    inlineMarkerPattern.findAll(rawText)
        .mapNotNull { match ->
            match.value.removePrefix("<").removeSuffix(">").toDoubleOrNull()
        }
        .toList()

private fun extractHighlightMarkerPositions(rawText: String): List<Int> =
    inlineMarkerPattern.findAll(rawText)
        .map { match ->
            cleanAdvancedText(rawText.take(match.range.first)).length
        }
        .toList()

private fun cleanAdvancedText(rawText: String): String =
    rawText
        .replace(inlineMarkerPattern, "")
        .replace(Regex(""), " ")
        .trim()

private fun decodeXmlEntities(value: String): String =
    value
        .replace(Regex("")) { match ->
            match.groupValues[1].toInt(16).toChar().toString()
        }
        .replace(Regex("")) { match ->
            match.groupValues[1].toInt().toChar().toString()
        }
        .replace("", "<")
        .replace("", ">")
        .replace("&quot;", "\"")
        .replace("&apos;", "'")
        .replace("", "&")

private val inlineMarkerPattern = Regex("")
