/*
 * Models one entry of an addon's stream answer and maps it to the domain Stream. Moshi fills
 * StreamDto, BehaviorHintsDto and ProxyHeadersDto. toStream keeps the display fields and the URL,
 * lifts the binge group, filename and size out of behaviorHints, and keeps only the request
 * headers.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonClass
import com.valvorio.tv.domain.model.Stream

/**
 * One stream of an addon's stream answer; StreamDtoJsonAdapter reads it, with these properties in
 * this order.
 */
@JsonClass(generateAdapter = true)
data class StreamDto(
    val name: String? = null,
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    val ytId: String? = null,
    val infoHash: String? = null,
    val fileIdx: Int? = null,
    val externalUrl: String? = null,
    val behaviorHints: BehaviorHintsDto? = null,
    val sources: List<String>? = null,
    val subtitles: List<SubtitleDto>? = null,
)

/** A stream's behaviorHints; BehaviorHintsDtoJsonAdapter reads it. */
@JsonClass(generateAdapter = true)
data class BehaviorHintsDto(
    val notWebReady: Boolean? = null,
    val bingeGroup: String? = null,
    val countryWhitelist: List<String>? = null,
    val proxyHeaders: ProxyHeadersDto? = null,
    val videoHash: String? = null,
    val videoSize: Long? = null,
    val filename: String? = null,
)

/** The headers a stream's requests (and responses) need. */
data class ProxyHeadersDto(
    val request: Map<String, String>? = null,
    val response: Map<String, String>? = null,
)

/**
 * A missing behaviorHints, proxyHeaders or request map gives an empty header map, never null.
 * ytId, infoHash, fileIdx, externalUrl, sources and subtitles are not carried into Stream.
 */
internal fun StreamDto.toStream(addonName: String) = Stream(
    addonName = addonName,
    name = name,
    title = title,
    description = description,
    url = url,
    bingeGroup = behaviorHints?.bingeGroup,
    filename = behaviorHints?.filename,
    videoSize = behaviorHints?.videoSize,
    headers = behaviorHints?.proxyHeaders?.request.orEmpty(),
)
