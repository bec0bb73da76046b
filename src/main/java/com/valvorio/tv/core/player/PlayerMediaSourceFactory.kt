/*
 * createMediaSource stacks an HTTP source carrying the caller's headers under Media3's default
 * source. While the mode is ON, it adds a CacheDataSource over one app-wide SimpleCache. VodCache
 * opens that cache lazily and only once, and VodCacheEvictor bounds it by maxBytes, which every
 * factory instance shares through setVodCacheSizeMb.
 */
package com.valvorio.tv.core.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheEvictor
import androidx.media3.datasource.cache.CacheSpan
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import com.valvorio.tv.data.local.VodCacheSizeMode
import java.io.File
import java.util.TreeSet

/**
 * Builds the player's media sources: a stream's URL with the request headers it needs, read
 * through the VOD cache on disk while the cache is on. The cache's size applies at once, to what
 * it keeps from then on. The [subtitles] set here play beside each stream's own.
 */
@OptIn(UnstableApi::class)
class PlayerMediaSourceFactory(private val context: Context) {
    private var vodCacheSizeMode = VodCacheSizeMode.ON
    var subtitles: List<MediaItem.SubtitleConfiguration> = emptyList()

    fun setVodCacheSizeMode(mode: VodCacheSizeMode) {
        vodCacheSizeMode = mode
    }

    fun setVodCacheSizeMb(sizeMb: Int) {
        // Long arithmetic keeps large sizes from overflowing Int; 500 gives 524,288,000 bytes.
        // Nothing is evicted until the next file start or added span.
        VodCache.evictor.maxBytes = sizeMb * 1024L * 1024L
    }

    /** The cache as the buffer logs name it. */
    val vodCacheDescription: String
        get() = if (vodCacheSizeMode == VodCacheSizeMode.ON) "vodCache=on,${VodCache.evictor.maxBytes / (1024 * 1024)}MB" else "vodCache=off"

    fun createMediaSource(url: String, headers: Map<String, String>): MediaSource {
        val http = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).setDefaultRequestProperties(headers)
        val upstream = DefaultDataSource.Factory(context, http)
        // The mode is read when a source is built, so a change reaches the next stream, not one
        // already playing.
        val source: DataSource.Factory = if (vodCacheSizeMode == VodCacheSizeMode.ON) {
            CacheDataSource.Factory().setCache(VodCache.get(context)).setUpstreamDataSourceFactory(upstream)
        } else {
            upstream
        }
        return DefaultMediaSourceFactory(source).createMediaSource(MediaItem.Builder().setUri(url).setSubtitleConfigurations(subtitles).build())
    }
}

/** The one VOD cache of the app: a folder may be opened by one cache at a time. */
@OptIn(UnstableApi::class)
private object VodCache {
    val evictor = VodCacheEvictor()
    private var cache: SimpleCache? = null

    /**
     * Synchronized so that concurrent first calls open the folder only once. Later calls return
     * that cache whatever context they pass.
     */
    @Synchronized
    fun get(context: Context): Cache = cache ?: SimpleCache(
        File(context.cacheDir, "vod_cache"),
        evictor,
        StandaloneDatabaseProvider(context),
    ).also { cache = it }
}

/** Drops the least recently used parts first, down to a size that may change while it runs. */
@OptIn(UnstableApi::class)
private class VodCacheEvictor : CacheEvictor {
    @Volatile
    var maxBytes = 500L * 1024 * 1024
    /**
     * Oldest touch comes first. Equal times fall back to CacheSpan's own order, because a TreeSet
     * keeps only one of two elements its comparator calls equal.
     */
    private val spans = TreeSet<CacheSpan> { a, b ->
        if (a.lastTouchTimestamp != b.lastTouchTimestamp) a.lastTouchTimestamp.compareTo(b.lastTouchTimestamp) else a.compareTo(b)
    }
    private var size = 0L

    /**
     * Touch callbacks let onSpanTouched move a reused span to the back of the eviction order.
     */
    override fun requiresCacheSpanTouches() = true

    override fun onCacheInitialized() = Unit

    /**
     * An unknown length arrives as C.LENGTH_UNSET, which is negative; in that case only the check
     * on each added span applies.
     */
    override fun onStartFile(cache: Cache, key: String, position: Long, length: Long) {
        if (length > 0) evict(cache, length)
    }

    override fun onSpanAdded(cache: Cache, span: CacheSpan) {
        spans.add(span)
        size += span.length
        evict(cache, 0)
    }

    override fun onSpanRemoved(cache: Cache, span: CacheSpan) {
        spans.remove(span)
        size -= span.length
    }

    override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {
        onSpanRemoved(cache, oldSpan)
        onSpanAdded(cache, newSpan)
    }

    private fun evict(cache: Cache, requiredSpace: Long) {
        // removeSpan calls onSpanRemoved, which shrinks size and spans, so the loop advances. For
        // example, with a 100 MB limit and 98 MB held, a 5 MB file start drops the oldest spans
        // until at most 95 MB remain.
        while (size + requiredSpace > maxBytes && spans.isNotEmpty()) cache.removeSpan(spans.first())
    }
}
