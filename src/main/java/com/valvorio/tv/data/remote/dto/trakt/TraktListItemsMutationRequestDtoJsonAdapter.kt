/*
 * Reads and writes TraktListItemsMutationRequestDto with Moshi, passing each of its two list
 * properties to a parameterized List adapter from the Moshi instance. fromJson records in a
 * bitmask which of "movies" and "shows" appeared. It builds the DTO directly when both did, and
 * otherwise through Kotlin's defaults constructor, found reflectively once and kept in
 * constructorRef. toJson writes both keys in the same order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktListItemsMutationRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListItemsMutationRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("movies", "shows")

    /**
     * newParameterizedType keeps the element type, so the delegate decodes each array entry as
     * TraktListMovieRequestItemDto.
     */
    private val nullableListOfTraktListMovieRequestItemDtoAdapter:
        JsonAdapter<List<TraktListMovieRequestItemDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            TraktListMovieRequestItemDto::class.java
        ),
        emptySet(),
        "movies"
    )
    private val nullableListOfTraktListShowRequestItemDtoAdapter:
        JsonAdapter<List<TraktListShowRequestItemDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            TraktListShowRequestItemDto::class.java
        ),
        emptySet(),
        "shows"
    )

    @Volatile
    private var constructorRef: Constructor<TraktListItemsMutationRequestDto>? = null

    override fun toString(): String {
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("TraktListItemsMutationRequestDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TraktListItemsMutationRequestDto {
        var movies: List<TraktListMovieRequestItemDto>? = null
        var shows: List<TraktListShowRequestItemDto>? = null
        // Bit 0 is cleared when "movies" is read and bit 1 when "shows" is read. An explicit null
        // still clears the bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    movies = nullableListOfTraktListMovieRequestItemDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    shows = nullableListOfTraktListShowRequestItemDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with both low bits cleared, so both keys were present. If only "shows" was
        // sent, the mask is -2: bit 0 stays set and movies takes its default.
        return if (mask0 == -4) {
            TraktListItemsMutationRequestDto(
                movies = movies,
                shows = shows
            )
        } else {
            // Cached after the first lookup; a race between threads only repeats the lookup of the
            // same constructor.
            val localConstructor: Constructor<TraktListItemsMutationRequestDto> = this.constructorRef
                ?: TraktListItemsMutationRequestDto::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments follow the looked-up signature: both lists, then the mask that tells
            // the constructor which defaults to apply, then null for the marker.
            localConstructor.newInstance(
                movies,
                shows,
                mask0,
                null
            )
        }
    }

    /**
     * A null DTO throws. Both names are always written, and a null list is emitted or dropped
     * according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TraktListItemsMutationRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("movies")
            this.nullableListOfTraktListMovieRequestItemDtoAdapter.toJson(writer, value_.movies)
            writer.name("shows")
            this.nullableListOfTraktListShowRequestItemDtoAdapter.toJson(writer, value_.shows)
            writer.endObject()
        }
    }
}
