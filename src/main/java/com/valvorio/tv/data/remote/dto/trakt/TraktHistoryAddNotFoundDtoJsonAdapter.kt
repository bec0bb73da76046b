/*
 * Reads and writes TraktHistoryAddNotFoundDto as JSON with Moshi. Each of the four keys holds an
 * array, decoded by a List adapter built once from a parameterized List type. fromJson tracks
 * present keys in a bitmask. It then uses the plain constructor when all four keys appeared, and a
 * cached reflective defaults constructor otherwise. toJson writes all four keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktHistoryAddNotFoundDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktHistoryAddNotFoundDto>() {
    /**
     * Positions 0-3 here drive both the when branches and which mask bit each key clears, so
     * reordering means changing all three together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("movies", "shows", "seasons", "episodes")

    /**
     * Types.newParameterizedType carries the element type so Moshi can pick the TraktMovieDto
     * adapter for each item; the three lists below follow the same pattern.
     */
    private val nullableListOfTraktMovieDtoAdapter: JsonAdapter<List<TraktMovieDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TraktMovieDto::class.java),
            emptySet(),
            "movies"
        )

    private val nullableListOfTraktShowDtoAdapter: JsonAdapter<List<TraktShowDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TraktShowDto::class.java),
            emptySet(),
            "shows"
        )

    private val nullableListOfTraktHistorySeasonAddDtoAdapter: JsonAdapter<List<TraktHistorySeasonAddDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TraktHistorySeasonAddDto::class.java),
            emptySet(),
            "seasons"
        )

    private val nullableListOfTraktEpisodeDtoAdapter: JsonAdapter<List<TraktEpisodeDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TraktEpisodeDto::class.java),
            emptySet(),
            "episodes"
        )

    /**
     * Cached after the first object missing a key; volatile publishes it across threads, and a
     * racing lookup only repeats equivalent work.
     */
    @Volatile
    private var constructorRef: Constructor<TraktHistoryAddNotFoundDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TraktHistoryAddNotFoundDto)"

    override fun fromJson(reader: JsonReader): TraktHistoryAddNotFoundDto {
        var movies: List<TraktMovieDto>? = null
        var shows: List<TraktShowDto>? = null
        var seasons: List<TraktHistorySeasonAddDto>? = null
        var episodes: List<TraktEpisodeDto>? = null
        // Starts with every bit set; bits 0-3 mark movies, shows, seasons and episodes as missing,
        // and each bit is cleared as its key is read, even if its value is null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    movies = nullableListOfTraktMovieDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    shows = nullableListOfTraktShowDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    seasons = nullableListOfTraktHistorySeasonAddDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    episodes = nullableListOfTraktEpisodeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                -1 -> {
                    // Unknown keys are consumed name first, then value, so the loop stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: a body with only episodes clears bit 3 alone, leaving 0xFFFFFFF7, so the
        // defaults path runs and the other three lists take their null defaults.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return TraktHistoryAddNotFoundDto(
                movies = movies,
                shows = shows,
                seasons = seasons,
                episodes = episodes
            )
        }

        // Some fields were absent: use the synthetic defaults constructor so their default values apply
        val localConstructor = constructorRef ?: TraktHistoryAddNotFoundDto::class.java.getDeclaredConstructor(
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Argument order mirrors the getDeclaredConstructor types: four lists, the int mask, then
        // null for the marker.
        return localConstructor.newInstance(
            movies,
            shows,
            seasons,
            episodes,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistoryAddNotFoundDto?) {
        // A null top-level value is rejected here and passes only through a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Every key is named even when its list is null; the writer's serializeNulls setting
        // decides whether such pairs appear.
        writer.name("movies").also { nullableListOfTraktMovieDtoAdapter.toJson(writer, value_.movies) }
        writer.name("shows").also { nullableListOfTraktShowDtoAdapter.toJson(writer, value_.shows) }
        writer.name("seasons").also { nullableListOfTraktHistorySeasonAddDtoAdapter.toJson(writer, value_.seasons) }
        writer.name("episodes").also { nullableListOfTraktEpisodeDtoAdapter.toJson(writer, value_.episodes) }
        writer.endObject()
    }
}
