/*
 * Holds a chat reply's answer text and its source, which defaults to "fallback".
 */
package com.melvovan.app.data.remote.dto

data class EisyaChatResponseDto(
    val answer: String = "",
    val source: String = "fallback"
)
