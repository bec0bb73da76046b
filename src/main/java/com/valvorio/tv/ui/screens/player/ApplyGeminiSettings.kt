/*
 * Applies Gemini settings, where AI translation counts as available only when it is enabled with a
 * non-blank trimmed key. When it is unavailable, AI subtitles are disabled, their flags and error
 * are cleared, and any running translation job is cancelled. The overlay state is then refreshed,
 * and cue groups are reprocessed only when translation is available.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.domain.model.GeminiSettings
import kotlinx.coroutines.flow.update

internal suspend fun PlayerRuntimeController.applyGeminiSettings(settings: GeminiSettings) {
    geminiEnabled = settings.enabled
    // Trimming makes a whitespace-only key count as blank.
    geminiApiKey = settings.apiKey.trim()
    val wasAiSubtitlesEnabled = _uiState.value.aiSubtitlesEnabled
    val aiAvailable = geminiEnabled && geminiApiKey.isNotBlank()
    if (!aiAvailable && wasAiSubtitlesEnabled) {
        disableAiSubtitles()
    }
    // AI subtitle state is only kept while translation is configured
    _uiState.update {
        it.copy(
            isAiTranslationConfigured = aiAvailable,
            aiSubtitlesEnabled = if (aiAvailable) it.aiSubtitlesEnabled else false,
            isAiSubtitleTranslating = if (aiAvailable) it.isAiSubtitleTranslating else false,
            aiSubtitleError = if (aiAvailable) it.aiSubtitleError else null
        )
    }
    if (!aiAvailable) {
        aiSubtitleTranslationJob?.cancel()
    }
    refreshBuiltInAiOverlayState()
    if (aiAvailable) {
        handleBuiltInCueGroupUpdate()
    }
}
