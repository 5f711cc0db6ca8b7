/*
 * Turns the bytes of an rzlrc lyrics file into timed lyric lines. The bytes are strictly decoded,
 * then the source name and a <Lyric tag are checked. Each item element that is not self-closing
 * becomes one line, built from its dStartTime and dEndTime attributes and its first text element.
 * Inline time markers are pulled out as times and positions, then stripped from the text that is
 * shown.
 */
package com.melvovan.app.data.repository

import com.melvovan.app.data.model.AdvancedLyric
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Any exception inside, such as a decoding error from strictDecode or an entity number too large
 * for Int, is caught and yields an empty list, the same result as an empty file.
 */
fun parseAdvancedLyrics(bytes: ByteArray, sourceName: String = ""): List<AdvancedLyric> {
    if (bytes.isEmpty()) return emptyList()

    return runCatching {
        val xml = decodeRzlrc(bytes)
        if (!isRzlrcSource(sourceName)) return emptyList()
        if (!Regex("<Lyric\\b", RegexOption.IGNORE_CASE).containsMatchIn(xml)) return emptyList()
        // The lookahead skips self-closing <item .../> tags; group 1 holds the attributes and
        // group 2 the body up to the nearest </item>.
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
    // Item and marker times are seconds, as the lyrics sheet compares them with the play position.
    val start = attributeValue(attributes, "dStartTime")?.toDoubleOrNull() ?: return null
    val end = attributeValue(attributes, "dEndTime")?.toDoubleOrNull()
    // Only the first text element of an item is used; an item without one gets empty text and is
    // dropped below.
    val textBlock = textRegex.find(content)?.groupValues?.getOrNull(1).orEmpty()
    val rawText = decodeXmlEntities(textBlock)
    val text = cleanAdvancedText(rawText)

    if (text.isBlank()) return null

    // An end at or before the start becomes null, e.g. start 12.0 with end 12.0 gives end null.
    return AdvancedLyric(
        start = start,
        end = end?.takeIf { it > start },
        text = text,
        rawText = rawText,
        cleanText = text,
        highlightMarkers = extractHighlightMarkers(rawText),
        highlightMarkerPositions = extractHighlightMarkerPositions(rawText),
    )
}

// UTF-16 is recognised by its byte-order mark; anything else is read as UTF-8 (an even-length UTF-8
// file would also decode as UTF-16, to garbage).
private fun decodeRzlrc(bytes: ByteArray): String {
    // Only the first two bytes are checked; the UTF-16 decoder then reads the mark itself to
    // choose the byte order.
    val bom = bytes.take(2).map { it.toInt() and 0xff }
    val utf16 = bom == listOf(0xfe, 0xff) || bom == listOf(0xff, 0xfe)
    return strictDecode(bytes, if (utf16) StandardCharsets.UTF_16 else StandardCharsets.UTF_8)
}

/**
 * REPORT makes a bad byte sequence throw instead of becoming a replacement character, which sends
 * the whole parse to its empty result.
 */
private fun strictDecode(bytes: ByteArray, charset: Charset): String =
    charset.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .decode(ByteBuffer.wrap(bytes))
        .toString()

/**
 * A blank name passes, so bytes given without a name are still parsed; a name like song.RZLRC?x=1
 * passes once the query is cut and the case folded.
 */
private fun isRzlrcSource(sourceName: String): Boolean {
    val cleanSource = sourceName.substringBefore("?").lowercase(Locale.ROOT)
    return cleanSource.isBlank() || cleanSource.endsWith(".rzlrc")
}

/**
 * The backreference makes the same quote close the value, so dStartTime="1.5" and dStartTime='1.5'
 * both work; the first match wins and its entities are decoded.
 */
private fun attributeValue(attributes: String, name: String): String? =
    Regex("\\b" + name + "\\s*=\\s*([\"'])(.*?)\\1", RegexOption.IGNORE_CASE)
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

/**
 * Each position is the length of the cleaned text before the marker: for "Hello <1.5>world" the
 * prefix "Hello " cleans to "Hello", so the marker sits at 5, in the same index space as
 * cleanText.
 */
private fun extractHighlightMarkerPositions(rawText: String): List<Int> =
    inlineMarkerPattern.findAll(rawText)
        .map { match ->
            cleanAdvancedText(rawText.take(match.range.first)).length
        }
        .toList()

private fun cleanAdvancedText(rawText: String): String =
    rawText
        .replace(inlineMarkerPattern, "")
        .replace(Regex("\\s+"), " ")
        .trim()

/**
 * &amp; is replaced last so that &amp;lt; becomes the literal &lt; rather than <; each numeric
 * entity becomes a single Char.
 */
private fun decodeXmlEntities(value: String): String =
    value
        .replace(Regex("&#x([0-9a-fA-F]+);")) { match ->
            match.groupValues[1].toInt(16).toChar().toString()
        }
        .replace(Regex("&#([0-9]+);")) { match ->
            match.groupValues[1].toInt().toChar().toString()
        }
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&apos;", "'")
        .replace("&amp;", "&")

// An inline marker is a time in seconds in angle brackets, e.g. <12.5>, where the next word starts.
private val inlineMarkerPattern = Regex("<\\d+(?:\\.\\d+)?>")
