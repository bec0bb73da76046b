/*
 * Converts the stats response between JSON and its data class, delegating the movies, shows and
 * episodes objects to one category adapter. fromJson matches keys against a fixed option list and
 * reads each known value through that adapter. It skips unknown keys and clears one mask bit per
 * key seen. If all three were seen the primary constructor builds the result; otherwise the
 * defaults constructor is found reflectively once, cached and given the mask. toJson emits the
 * three names in declared order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class TraktUserStatsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserStatsResponseDto>() {
    /**
     * Indices 0, 1 and 2 map to movies, shows and episodes in the when below; reordering this list
     * would misroute values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("movies", "shows", "episodes")

    /**
     * Shared by all three fields because they have the same type.
     */
    private val nullableTraktUserStatsCategoryDtoAdapter: JsonAdapter<TraktUserStatsCategoryDto?> =
            moshi.adapter<TraktUserStatsCategoryDto?>(TraktUserStatsCategoryDto::class.java, emptySet(),
            "movies")

    @Volatile
    private var constructorRef: Constructor<TraktUserStatsResponseDto>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("TraktUserStatsResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): TraktUserStatsResponseDto {
        var movies: TraktUserStatsCategoryDto? = null
        var shows: TraktUserStatsCategoryDto? = null
        var episodes: TraktUserStatsCategoryDto? = null
        // Bits 0 to 2 stand for movies, shows and episodes; a set bit means use the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // movies
                    movies = nullableTraktUserStatsCategoryDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // shows
                    shows = nullableTraktUserStatsCategoryDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // episodes
                    episodes = nullableTraktUserStatsCategoryDtoAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value and leaves the already cleared
                    // bit as it is.
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared; with only movies and episodes present mask0 is -6, so
        // shows falls back to its default null.
        if (mask0 == -8) {
            return TraktUserStatsResponseDto(
                movies = movies,
                shows = shows,
                episodes = episodes
            )
        } else {
            var localConstructor: Constructor<TraktUserStatsResponseDto>? = constructorRef
            if (localConstructor == null) {
                // Three category types, then the Int mask and the marker, matching the defaults
                // constructor's signature.
                localConstructor = TraktUserStatsResponseDto::class.java.getDeclaredConstructor(TraktUserStatsCategoryDto::class.java,
                        TraktUserStatsCategoryDto::class.java, TraktUserStatsCategoryDto::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The trailing null fills the marker slot.
            return localConstructor.newInstance(
                movies,
                shows,
                episodes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TraktUserStatsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("movies")
        // Each value, null or not, goes to the category adapter right after its name is written.
        nullableTraktUserStatsCategoryDtoAdapter.toJson(writer, value_.movies)
        writer.name("shows")
        nullableTraktUserStatsCategoryDtoAdapter.toJson(writer, value_.shows)
        writer.name("episodes")
        nullableTraktUserStatsCategoryDtoAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }
}
