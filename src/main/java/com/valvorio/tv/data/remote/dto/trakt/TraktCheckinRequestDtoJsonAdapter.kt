/*
 * Converts between JSON objects with the keys movie, show, episode, app_version, app_date and
 * message and TraktCheckinRequestDto. The nested objects go to adapters taken from the Moshi
 * instance, and all three string fields share one string adapter. fromJson reads keys in any
 * order, skips unknown ones and records in a bitmask which properties appeared. It then builds the
 * object directly when all six were seen, or otherwise through the Kotlin defaults constructor,
 * which is looked up by reflection once and cached in constructorRef. toJson writes all six names
 * in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktCheckinRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktCheckinRequestDto>() {

    /**
     * Filled on the first pass through the defaults branch and volatile so other threads see the
     * stored reference. Concurrent first calls may each do the lookup, and each gets an equivalent
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TraktCheckinRequestDto>? = null

    /**
     * The position in this list is the index selectName returns, so the when branches 0 to 5
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "movie", "show", "episode", "app_version", "app_date", "message",
    )

    private val movieAdapter: JsonAdapter<TraktMovieDto?> =
        moshi.adapter(TraktMovieDto::class.java, emptySet(), "movie")

    private val showAdapter: JsonAdapter<TraktShowDto?> =
        moshi.adapter(TraktShowDto::class.java, emptySet(), "show")

    private val episodeAdapter: JsonAdapter<TraktEpisodeDto?> =
        moshi.adapter(TraktEpisodeDto::class.java, emptySet(), "episode")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appVersion")

    override fun toString(): String = "GeneratedJsonAdapter(" + "TraktCheckinRequestDto" + ")"

    override fun fromJson(reader: JsonReader): TraktCheckinRequestDto {
        var movie: TraktMovieDto? = null
        var show: TraktShowDto? = null
        var episode: TraktEpisodeDto? = null
        var appVersion: String? = null
        var appDate: String? = null
        var message: String? = null

        // Each property read clears its bit; any bit left set means that property takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means a key not in options; both its name and its value are skipped so the reader
            // stays aligned on the next key. A repeated key is read again, and its later value
            // replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so null is passed instead of the
                    // constructor's default for that property.
                    movie = movieAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    show = showAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    episode = episodeAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    appVersion = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    appDate = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    message = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
            }
        }
        reader.endObject()
        // Clearing the six low bits of -1 gives -64, so this branch runs only when every key was
        // present. Example: if only movie and message appear, -1 with bits 1 and 32 cleared is
        // -34, so the else branch runs and the four unset bits make those parameters take their
        // defaults.
        return if (mask0 == -64) {
            TraktCheckinRequestDto(
                movie = movie,
                show = show,
                episode = episode,
                appVersion = appVersion,
                appDate = appDate,
                message = message,
            )
        } else {
            val localConstructor: Constructor<TraktCheckinRequestDto> =
                this.constructorRef ?: TraktCheckinRequestDto::class.java.getDeclaredConstructor(
                    TraktMovieDto::class.java,
                    TraktShowDto::class.java,
                    TraktEpisodeDto::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                movie,
                show,
                episode,
                appVersion,
                appDate,
                message,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TraktCheckinRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("movie")
        movieAdapter.toJson(writer, value.movie)
        writer.name("show")
        showAdapter.toJson(writer, value.show)
        writer.name("episode")
        episodeAdapter.toJson(writer, value.episode)
        writer.name("app_version")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("app_date")
        stringAdapter.toJson(writer, value.appDate)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
