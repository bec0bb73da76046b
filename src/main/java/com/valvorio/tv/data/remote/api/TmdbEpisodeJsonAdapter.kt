/*
 * Converts episode JSON objects to TmdbEpisode and back with Moshi. fromJson matches each key by
 * its index in options, decodes the value with one of two shared nullable adapters and clears that
 * key's bit in a mask. Once the object closes, the mask decides whether all six values go to the
 * plain constructor or missing ones are filled by a cached reflective defaults constructor. toJson
 * writes the same six keys in a fixed order.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbEpisodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbEpisode>() {

    /**
     * selectName returns a key's position in this list, so the cases 0 to 5 in fromJson and the
     * mask bits 1 through 0x20 must stay in step with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "episode_number",
        "name",
        "overview",
        "still_path",
        "air_date",
        "runtime"
    )

    /**
     * The one Int? adapter decodes both episode_number and runtime.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "episodeNumber")

    /**
     * Shared by name, overview, still_path and air_date, even though it is requested under "name".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Filled on the first parse that takes the defaults path, so later parses skip the reflective
     * lookup; a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbEpisode>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbEpisode)"

    override fun fromJson(reader: JsonReader): TmdbEpisode {
        var episodeNumber: Int? = null
        var name: String? = null
        var overview: String? = null
        var stillPath: String? = null
        var airDate: String? = null
        var runtime: Int? = null
        // Each bit cleared marks a property that was present in the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    episodeNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    stillPath = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    airDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped, and unknown keys are ignored instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -64 is -1 with the low six bits cleared, meaning every key was seen. If only runtime
        // were missing, mask would be -64 or 0x20 = -32, and the defaults path runs.
        return if (mask == -64) {
            TmdbEpisode(
                episodeNumber = episodeNumber,
                name = name,
                overview = overview,
                stillPath = stillPath,
                airDate = airDate,
                runtime = runtime
            )
        } else {
            // Missing properties take their defaults through the synthetic defaults constructor.
            val localConstructor = constructorRef ?: TmdbEpisode::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

            // A set mask bit makes the constructor use that parameter's default instead of the
            // passed value. A key that was present with a JSON null therefore keeps null, while an
            // absent key gets the default.
            localConstructor.newInstance(
                episodeNumber,
                name,
                overview,
                stillPath,
                airDate,
                runtime,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbEpisode?) {
        // Null is rejected rather than written as JSON null; nullable call sites need the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Keys go out in the same order as options, and null properties are handed to the nullable
        // adapters rather than being dropped here.
        writer.beginObject()
        writer.name("episode_number")
        nullableIntAdapter.toJson(writer, value_.episodeNumber)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)

        writer.name("still_path")
        nullableStringAdapter.toJson(writer, value_.stillPath)

        writer.name("air_date")
        nullableStringAdapter.toJson(writer, value_.airDate)

        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)
        writer.endObject()
    }
}
