/*
 * Request body holding only a message's text content.
 */
package com.melvovan.app.data.remote.dto

data class MessageRequestDto(
    val content: String
)
