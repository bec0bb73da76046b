package com.valvorio.tv.data.remote.dto

/** An addon's answer to a subtitles request. */
data class SubtitleResponseDto(val subtitles: List<SubtitleDto> = emptyList())
