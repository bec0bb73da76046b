/*
 * Maps JSON objects to and from TmdbSeasonResponse for Moshi, handling the season_number and
 * episodes keys. fromJson reads the keys in any order, records each one it sees by clearing its
 * bit in a mask, and ignores unknown keys. When both keys appeared, it calls the primary
 * constructor. Otherwise it calls a cached reflective constructor that takes the mask, so absent
 * properties get their declared defaults. toJson writes both keys in a fixed order.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class TmdbSeasonResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbSeasonResponse>() {

    /**
     * selectName returns 0 for season_number, 1 for episodes and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("season_number", "episodes")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, so a JSON null can be read as
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "seasonNumber")

    private val nullableListOfTmdbEpisodeAdapter: JsonAdapter<List<TmdbEpisode>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TmdbEpisode::class.java),
            emptySet(),
            "episodes"
        )

    @Volatile
    private var constructorRef: Constructor<TmdbSeasonResponse>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TmdbSeasonResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TmdbSeasonResponse {
        // Bit 0 tracks season_number and bit 1 tracks episodes, and a set bit means that key has
        // not been seen yet.
        var mask0 = -1

        var seasonNumber: Int? = null
        var episodes: List<TmdbEpisode>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    episodes = nullableListOfTmdbEpisodeAdapter.fromJson(reader)
                    // Clearing bit 1 here means that after both keys the mask has gone from -1 to
                    // 0xfffffffc (-4).
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, a body with only season_number leaves 0xfffffffe, which fails this test. It
        // then takes the reflective path with bit 1 still set, so episodes gets its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return TmdbSeasonResponse(
                seasonNumber = seasonNumber,
                episodes = episodes
            )
        }

        // Absent properties: the synthetic constructor applies their defaults from the mask
        val localConstructor: Constructor<TmdbSeasonResponse> =
            this.constructorRef ?: TmdbSeasonResponse::class.java
                .getDeclaredConstructor(
                    Int::class.javaObjectType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }

        // The trailing null fills the marker parameter that the looked-up constructor signature
        // requires.
        return localConstructor.newInstance(seasonNumber, episodes, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbSeasonResponse?) {
        if (value_ == null) {
            // Null top-level values are refused here, and wrapping the adapter with nullSafe()
            // handles them before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("episodes")
        nullableListOfTmdbEpisodeAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }
}
