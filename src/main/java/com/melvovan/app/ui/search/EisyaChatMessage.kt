package com.melvovan.app.ui.search

/** One line of the Eisya chat: the user's question (isUser) or Eisya's answer. */
data class EisyaChatMessage(
    val text: String,
    val isUser: Boolean,
)
