/*
 * Converts between JSON objects and TraktListItemDto in both directions using Moshi. Reading walks
 * the object once and hands each recognized key to a delegate adapter taken from the Moshi
 * instance. It records in a bitmask which keys appeared, and that mask decides between a direct
 * constructor call and a reflective call through Kotlin's defaults constructor, which is looked up
 * once and cached in constructorRef. Writing emits the same ten keys in a fixed order through the
 * same delegates.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktListItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListItemDto>() {

    /**
     * Order matters: selectName returns the position in this list, the when branches in fromJson
     * match on it, and position n owns mask bit 1 shl n, so inserting a key means renumbering
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rank",
        "id",
        "listed_at",
        "notes",
        "type",
        "movie",
        "show",
        "season",
        "episode",
        "person"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "rank"
    )
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id"
    )
    /**
     * One String adapter is shared by listed_at, notes and type, so replacing it changes how all
     * three are read and written.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "listedAt"
    )
    private val nullableTraktMovieDtoAdapter: JsonAdapter<TraktMovieDto?> = moshi.adapter(
        TraktMovieDto::class.java,
        emptySet(),
        "movie"
    )
    private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> = moshi.adapter(
        TraktShowDto::class.java,
        emptySet(),
        "show"
    )
    private val nullableTraktListSeasonDtoAdapter: JsonAdapter<TraktListSeasonDto?> = moshi.adapter(
        TraktListSeasonDto::class.java,
        emptySet(),
        "season"
    )
    private val nullableTraktEpisodeDtoAdapter: JsonAdapter<TraktEpisodeDto?> = moshi.adapter(
        TraktEpisodeDto::class.java,
        emptySet(),
        "episode"
    )
    private val nullableTraktListPersonDtoAdapter: JsonAdapter<TraktListPersonDto?> = moshi.adapter(
        TraktListPersonDto::class.java,
        emptySet(),
        "person"
    )

    /**
     * Volatile so a constructor looked up on one thread is visible to others. Two threads may both
     * look it up before either stores it; both resolve the same constructor and the last write
     * stays.
     */
    @Volatile
    private var constructorRef: Constructor<TraktListItemDto>? = null

    override fun toString(): String {
        // Capacity 38 is the exact result length: 21 characters of prefix, 16 of class name and 1
        // closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("TraktListItemDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TraktListItemDto {
        var rank: Int? = null
        var id: Long? = null
        var listedAt: String? = null
        var notes: String? = null
        var type: String? = null
        var movie: TraktMovieDto? = null
        var show: TraktShowDto? = null
        var season: TraktListSeasonDto? = null
        var episode: TraktEpisodeDto? = null
        var person: TraktListPersonDto? = null
        // Starts with all bits set, and each key read clears its own bit, so a set bit among the
        // low ten means that property never appeared. A key sent with an explicit JSON null still
        // clears its bit, so the constructor receives null rather than its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    listedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    movie = nullableTraktMovieDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    show = nullableTraktShowDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    season = nullableTraktListSeasonDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    episode = nullableTraktEpisodeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    person = nullableTraktListPersonDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with exactly the low ten bits cleared, meaning all ten keys were present and
        // no default is needed.
        if (mask0 == -1024) {
            return TraktListItemDto(
                rank = rank,
                id = id,
                listedAt = listedAt,
                notes = notes,
                type = type,
                movie = movie,
                show = show,
                season = season,
                episode = episode,
                person = person
            )
        } else {
            // The signature is the ten property types, then an int mask and the marker type.
            // Example: a body with only "rank" and "type" gives -1 and not 1 and not 16 = -18, so
            // the bits for id, listed_at, notes, movie, show, season, episode and person stay set
            // and those parameters take their declared defaults.
            val localConstructor: Constructor<TraktListItemDto> = this.constructorRef
                ?: TraktListItemDto::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    TraktMovieDto::class.java,
                    TraktShowDto::class.java,
                    TraktListSeasonDto::class.java,
                    TraktEpisodeDto::class.java,
                    TraktListPersonDto::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Twelve slots: the ten values in declaration order, then the mask, then null for the
            // marker.
            val arrayOfNulls: Array<Any?> = arrayOfNulls(12)
            arrayOfNulls[0] = rank
            arrayOfNulls[1] = id
            arrayOfNulls[2] = listedAt
            arrayOfNulls[3] = notes
            arrayOfNulls[4] = type
            arrayOfNulls[5] = movie
            arrayOfNulls[6] = show
            arrayOfNulls[7] = season
            arrayOfNulls[8] = episode
            arrayOfNulls[9] = person
            arrayOfNulls[10] = mask0
            arrayOfNulls[11] = null
            val newInstance: TraktListItemDto = localConstructor.newInstance(*arrayOfNulls)
            return newInstance
        }
    }

    /**
     * A null DTO is rejected rather than written as JSON null. All ten names are always written,
     * and whether a null property shows up as a JSON null depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: TraktListItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("rank")
            this.nullableIntAdapter.toJson(writer, value_.rank)
            writer.name("id")
            this.nullableLongAdapter.toJson(writer, value_.id)
            writer.name("listed_at")
            this.nullableStringAdapter.toJson(writer, value_.listedAt)
            writer.name("notes")
            this.nullableStringAdapter.toJson(writer, value_.notes)
            writer.name("type")
            this.nullableStringAdapter.toJson(writer, value_.type)
            writer.name("movie")
            this.nullableTraktMovieDtoAdapter.toJson(writer, value_.movie)
            writer.name("show")
            this.nullableTraktShowDtoAdapter.toJson(writer, value_.show)
            writer.name("season")
            this.nullableTraktListSeasonDtoAdapter.toJson(writer, value_.season)
            writer.name("episode")
            this.nullableTraktEpisodeDtoAdapter.toJson(writer, value_.episode)
            writer.name("person")
            this.nullableTraktListPersonDtoAdapter.toJson(writer, value_.person)
            writer.endObject()
        }
    }
}
