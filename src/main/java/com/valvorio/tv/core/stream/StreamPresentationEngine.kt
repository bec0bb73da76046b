/*
 * organize keeps the streams that pass the addon filter and every enabled drop filter, then turns
 * each into a row. Only when grouping across addons does it sort the rows stably by quality rank
 * and, if asked, merge duplicates. The regexes below are shared by the drop filters, the quality
 * groups and the uniform row text, and all of them run on each stream's searchText. Nothing is
 * kept between calls.
 */
package com.valvorio.tv.core.stream

import com.valvorio.tv.domain.model.Stream

/**
 * Turns the streams of every addon into the list the user picks from: drops the ones the mismatch
 * filters catch, keeps one addon's when a filter is chosen, groups by quality across addons and
 * merges duplicates when asked, and formats each row.
 */
object StreamPresentationEngine {
    /**
     * Ranks go best first. A group not listed, such as "Other", sorts after all of them.
     */
    private val qualities = listOf("2160p", "1080p", "720p", "480p")
    /**
     * Group 1 holds the digits of a resolution tag. A 4K or UHD match leaves it empty, which
     * quality reads as 2160p.
     */
    private val qualityRegex = Regex("""\b(2160|1080|720|480)p\b|\b(4k|uhd)\b""", RegexOption.IGNORE_CASE)
    private val sourceRegex = Regex("""\b(remux|blu-?ray|bdrip|web-?dl|web-?rip|web|hdtv|dvdrip)\b""", RegexOption.IGNORE_CASE)
    private val webRegex = Regex("""\bweb(-?dl|-?rip)?\b""", RegexOption.IGNORE_CASE)
    private val dolbyVisionRegex = Regex("""\b(dv|dovi|dolby[ .]?vision)\b""", RegexOption.IGNORE_CASE)
    private val hdrRegex = Regex("""\b(hdr10\+?|hdr)\b""", RegexOption.IGNORE_CASE)
    private val codecRegex = Regex("""\b(x264|x265|h\.?264|h\.?265|hevc|avc|av1)\b""", RegexOption.IGNORE_CASE)
    /**
     * Example: "1.5gb" in a name becomes "1.5 GB" in the row details.
     */
    private val sizeRegex = Regex("""\b(\d+(?:\.\d+)?)\s?(GB|MB)\b""", RegexOption.IGNORE_CASE)
    private val episodeRegex = Regex("""\bS(\d{1,2})\s?E(\d{1,3})\b""", RegexOption.IGNORE_CASE)
    private val yearRegex = Regex("""\b(19\d{2}|20\d{2})\b""")

    fun organize(
        streams: List<Stream>,
        addonNames: List<String>,
        selectedFilter: String?,
        flags: StreamFeatureFlags,
        context: StreamRequestContext,
    ): OrganizedStreams {
        // A filter that names no addon here (none chosen, or an addon gone) shows every addon.
        val filter = selectedFilter?.takeIf { it in addonNames }
        val kept = streams.filter { (filter == null || it.addonName == filter) && !isDropped(it, flags, context) }
        var items = kept.map { toItem(it, flags) }
        if (flags.groupStreamsAcrossAddonsEnabled) {
            // A stable sort: within a quality, the streams keep their addons' order.
            items = items.sortedBy { qualities.indexOf(it.group).let { index -> if (index < 0) qualities.size else index } }
            if (flags.deduplicateGroupedStreamsEnabled) items = deduplicate(items)
        }
        // The validated filter is returned, so a stale choice comes back as null. The addon
        // filters show only with two or more addons.
        return OrganizedStreams(items, filter, addonNames, showAddonFilters = addonNames.size > 1)
    }

    /** The stream's quality, as "1080p" and so on, or null when its texts name none. */
    fun quality(stream: Stream): String? = qualityRegex.find(stream.searchText)?.let { match ->
        match.groupValues[1].takeIf { it.isNotEmpty() }?.let { "${it}p" } ?: "2160p"
    }

    private fun isDropped(stream: Stream, flags: StreamFeatureFlags, context: StreamRequestContext): Boolean {
        val text = stream.searchText
        if (flags.filterWebDolbyVisionStreamsEnabled && webRegex.containsMatchIn(text) && dolbyVisionRegex.containsMatchIn(text)) {
            return true
        }
        if (flags.filterEpisodeMismatchStreamsEnabled && context.season != null && context.episode != null) {
            // Only a stream that names episodes, none of them the one asked for, is a mismatch.
            val named = episodeRegex.findAll(text).map { it.groupValues[1].toInt() to it.groupValues[2].toInt() }.toList()
            // Example: asked for S2E5, a name with S02E05 and S02E06 stays, while one naming only
            // S02E06 is dropped.
            if (named.isNotEmpty() && (context.season to context.episode) !in named) return true
        }
        if (flags.filterMovieYearMismatchStreamsEnabled && context.type == "movie" && context.year != null) {
            // A year off by one is a release-date difference, not another film.
            val years = yearRegex.findAll(text).map { it.value.toInt() }.toList()
            // Example: for a 2010 film, a 2009 or 2011 keeps the stream, while a name with only
            // 1995 drops it.
            if (years.isNotEmpty() && years.none { kotlin.math.abs(it - context.year) <= 1 }) return true
        }
        return false
    }

    private fun toItem(stream: Stream, flags: StreamFeatureFlags): OrganizedStreamItem {
        val quality = quality(stream)
        // With cross-addon grouping, a stream that names no quality goes to "Other"; otherwise
        // every row is grouped under its addon.
        val group = if (flags.groupStreamsAcrossAddonsEnabled) quality ?: "Other" else stream.addonName
        if (!flags.uniformStreamFormattingEnabled) {
            // Line breaks are flattened, and a missing or blank name falls back to the addon name.
            val title = stream.name?.replace('\n', ' ')?.trim().takeUnless { it.isNullOrEmpty() } ?: stream.addonName
            val details = (stream.title ?: stream.description)?.replace('\n', ' ')?.trim()
            return OrganizedStreamItem(stream, title, details, listOf(stream.addonName), group)
        }
        // Every addon's stream in one form: quality, source, HDR and codec, then size and file.
        val text = stream.searchText
        // DV wins over HDR, so a name with both shows only one label.
        val hdr = if (dolbyVisionRegex.containsMatchIn(text)) "DV" else hdrRegex.find(text)?.value?.uppercase()
        val tags = listOfNotNull(
            quality,
            sourceRegex.find(text)?.value?.uppercase(),
            hdr,
            codecRegex.find(text)?.value?.uppercase(),
        )
        val size = sizeRegex.find(text)?.let { "${it.groupValues[1]} ${it.groupValues[2].uppercase()}" }
        // With no tags, the title falls back to the name, then the addon. Details is null when
        // neither a size nor a file name exists.
        return OrganizedStreamItem(
            stream = stream,
            title = tags.joinToString(" · ").ifEmpty { stream.name?.replace('\n', ' ')?.trim() ?: stream.addonName },
            details = listOfNotNull(size, stream.filename).joinToString(" · ").ifEmpty { null },
            addonNames = listOf(stream.addonName),
            group = group,
        )
    }

    /** Merges streams of the same file (by file name, else URL) into the first, noting each addon. */
    private fun deduplicate(items: List<OrganizedStreamItem>): List<OrganizedStreamItem> {
        // Insertion order keeps each merged row at the place of its first occurrence in the sort.
        val merged = LinkedHashMap<Any, OrganizedStreamItem>()
        items.forEachIndexed { index, item ->
            val key: Any = (item.stream.filename ?: item.stream.url)?.lowercase() ?: index
            // A later duplicate only adds its addons to the first row, whose stream and text stay.
            merged[key] = merged[key]?.let { first -> first.copy(addonNames = (first.addonNames + item.addonNames).distinct()) } ?: item
        }
        return merged.values.toList()
    }
}
