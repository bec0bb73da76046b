package com.valvorio.tv.domain.model

/** Gemini's subtitle translation: usable once enabled with a key. */
data class GeminiSettings(
    val enabled: Boolean = false,
    val apiKey: String = "",
)
