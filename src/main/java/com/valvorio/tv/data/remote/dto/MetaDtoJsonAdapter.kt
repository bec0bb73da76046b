/*
 * Converts MetaDto objects to and from JSON objects with Moshi, one property at a time. fromJson
 * walks the object's keys once and matches each one against the options table by index. It hands
 * each value to an adapter for that value type and clears one bit in mask0 for every optional key
 * it sees. After the object closes, the mask decides the path: if every optional key appeared, the
 * MetaDto constructor is called directly; otherwise the reflective default-argument constructor
 * runs, so absent keys take MetaDto's own defaults. toJson writes all 23 properties back in the
 * same order and uses "app_extras" as the key for appExtras.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Resolves one child adapter per distinct value type from the supplied Moshi once, at
 * construction, so every read and write reuses them without further lookups.
 */
class MetaDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MetaDto>() {

    /**
     * Positions in this table are the indices that selectName returns, and they must match both
     * the when branches in fromJson and the bit positions in mask0. For example, "id" is index 0
     * and owns bit 0, and "app_extras" is index 22 and owns bit 22. A new key has to be added
     * consistently in all three places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "name",
        "poster",
        "posterShape",
        "background",
        "logo",
        "description",
        "releaseInfo",
        "imdbRating",
        "genres",
        "runtime",
        "director",
        "writer",
        "writers",
        "cast",
        "videos",
        "country",
        "awards",
        "language",
        "links",
        "trailerStreams",
        "app_extras"
    )

    /**
     * Shared by the three required keys id, type and name, despite its "id" label. It is
     * non-nullable, so a JSON null comes back as null here, and fromJson turns that into an
     * unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Serves every optional String property, not only poster, and accepts JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "poster"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "genres"
    )

    /**
     * Used for director, writer, writers and cast, which may hold any JSON shape. Moshi's Object
     * adapter turns them into strings, Doubles, booleans, lists or maps.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet(),
        "director"
    )

    private val nullableListOfVideoDtoAdapter: JsonAdapter<List<VideoDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            VideoDto::class.java
        ),
        emptySet(),
        "videos"
    )

    private val nullableListOfMetaLinkDtoAdapter: JsonAdapter<List<MetaLinkDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            MetaLinkDto::class.java
        ),
        emptySet(),
        "links"
    )

    private val nullableListOfTrailerStreamDtoAdapter: JsonAdapter<List<TrailerStreamDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            TrailerStreamDto::class.java
        ),
        emptySet(),
        "trailerStreams"
    )

    /**
     * The value is read from and written under the key "app_extras", even though the property is
     * named appExtras.
     */
    private val nullableAppExtrasDtoAdapter: JsonAdapter<AppExtrasDto?> = moshi.adapter(
        AppExtrasDto::class.java,
        emptySet(),
        "appExtras"
    )

    /**
     * Caches the reflective default-argument constructor after its first lookup, and Volatile
     * makes the stored reference visible to other threads. Two threads that race here may both
     * perform the lookup, and either one stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MetaDto>? = null
    
    override fun toString(): String {
        // Capacity 29 is the exact length of the result: 21 characters for the prefix, 7 for the
        // class name and 1 for the closing parenthesis.
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("MetaDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MetaDto {
        var id: String? = null
        var type: String? = null
        var name: String? = null
        var poster: String? = null
        var posterShape: String? = null
        var background: String? = null
        var logo: String? = null
        var description: String? = null
        var releaseInfo: String? = null
        var imdbRating: String? = null
        var genres: List<String>? = null
        var runtime: String? = null
        var director: Any? = null
        var writer: Any? = null
        var writers: Any? = null
        var cast: Any? = null
        var videos: List<VideoDto>? = null
        var country: String? = null
        var awards: String? = null
        var language: String? = null
        var links: List<MetaLinkDto>? = null
        var trailerStreams: List<TrailerStreamDto>? = null
        var appExtras: AppExtrasDto? = null
        // All 32 bits start set, and each optional key that is read clears the bit equal to its
        // options index (3 to 22). Bits 0 to 2, which belong to the required keys, and bits 23 to
        // 31 are never cleared. A key present with an explicit JSON null still clears its bit, so
        // null is passed instead of the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again, and its later value overwrites the earlier one; its
            // mask bit is already cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, including any
                    // nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails right here, while a missing required key is
                // only detected after the loop.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    // 8 is bit 3, which matches poster's options index 3; every branch below
                    // clears 2 raised to its own index.
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    posterShape = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    background = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    releaseInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    imdbRating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    genres = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    runtime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    director = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    writer = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    writers = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    cast = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    videos = nullableListOfVideoDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 131072.inv()
                }
                18 -> {
                    awards = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 262144.inv()
                }
                19 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 524288.inv()
                }
                20 -> {
                    links = nullableListOfMetaLinkDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1048576.inv()
                }
                21 -> {
                    trailerStreams = nullableListOfTrailerStreamDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2097152.inv()
                }
                22 -> {
                    appExtras = nullableAppExtrasDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4194304.inv()
                }
            }
        }
        reader.endObject()

        // All optional properties were present, so the primary constructor can be used
        if (mask0 == -8388601) {
            // -8388601 is -1 with bits 3 through 22 cleared: -1 minus (2^23 - 8) gives -1 -
            // 8388600. Equality means all twenty optional keys were seen, and the required keys
            // are checked here as the arguments are evaluated.
            return MetaDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                poster = poster,
                posterShape = posterShape,
                background = background,
                logo = logo,
                description = description,
                releaseInfo = releaseInfo,
                imdbRating = imdbRating,
                genres = genres,
                runtime = runtime,
                director = director,
                writer = writer,
                writers = writers,
                cast = cast,
                videos = videos,
                country = country,
                awards = awards,
                language = language,
                links = links,
                trailerStreams = trailerStreams,
                appExtras = appExtras
            )
        } else {
            // Reached when any optional key was absent; for example, a document lacking only
            // "poster" leaves bit 3 set, so mask0 is -8388593. The signature lists the 23 property
            // types, then an Int mask, then the Kotlin default-constructor marker. Lists appear as
            // MutableList because both map to java.util.List at runtime, and the order must match
            // MetaDto's primary constructor exactly.
            val localConstructor = constructorRef ?: MetaDto::class
                .java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    MutableList::class.java,
                    String::class.java,
                    Any::class.java,
                    Any::class.java,
                    Any::class.java,
                    Any::class.java,
                    MutableList::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    AppExtrasDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }

            // Kotlin's default-argument constructor uses MetaDto's declared default for each
            // parameter whose mask bit is still set, and the passed value for every other
            // parameter. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id as? String
                    ?: throw Util.missingProperty("id", "id", reader),
                type as? String
                    ?: throw Util.missingProperty("type", "type", reader),
                name as? String
                    ?: throw Util.missingProperty("name", "name", reader),
                poster,
                posterShape,
                background,
                logo,
                description,
                releaseInfo,
                imdbRating,
                genres,
                runtime,
                director,
                writer,
                writers,
                cast,
                videos,
                country,
                awards,
                language,
                links,
                trailerStreams,
                appExtras,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the keys in the same order as the options table, each through the same adapter used
     * to read it. Whether null-valued properties appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MetaDto?) {
        // A null MetaDto is rejected here rather than written as JSON null; wrapping this adapter
        // with nullSafe() allows nulls.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value.poster)
        writer.name("posterShape")
        nullableStringAdapter.toJson(writer, value.posterShape)
        writer.name("background")
        nullableStringAdapter.toJson(writer, value.background)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value.logo)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("releaseInfo")
        nullableStringAdapter.toJson(writer, value.releaseInfo)
        writer.name("imdbRating")
        nullableStringAdapter.toJson(writer, value.imdbRating)
        writer.name("genres")
        nullableListOfStringAdapter.toJson(writer, value.genres)
        writer.name("runtime")
        nullableStringAdapter.toJson(writer, value.runtime)
        writer.name("director")
        nullableAnyAdapter.toJson(writer, value.director)
        writer.name("writer")
        nullableAnyAdapter.toJson(writer, value.writer)
        writer.name("writers")
        nullableAnyAdapter.toJson(writer, value.writers)
        writer.name("cast")
        nullableAnyAdapter.toJson(writer, value.cast)
        writer.name("videos")
        nullableListOfVideoDtoAdapter.toJson(writer, value.videos)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.name("awards")
        nullableStringAdapter.toJson(writer, value.awards)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("links")
        nullableListOfMetaLinkDtoAdapter.toJson(writer, value.links)
        writer.name("trailerStreams")
        nullableListOfTrailerStreamDtoAdapter.toJson(writer, value.trailerStreams)
        // Writing under "app_extras" means the output reads back through options index 22.
        writer.name("app_extras")
        nullableAppExtrasDtoAdapter.toJson(writer, value.appExtras)
        writer.endObject()
    }
}
